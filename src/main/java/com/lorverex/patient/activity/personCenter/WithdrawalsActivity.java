/*
 * Reuses the withdrawal flow for bank cards: cardType is cleared before super.onCreate so the
 * account query omits it, and bind opens BankCardActivity instead.
 */
package com.lorverex.patient.activity.personCenter;

import android.content.Intent;
import android.os.Bundle;

/**
 * 提现到银行卡：与支付宝提现相同，只是账户为银行卡，由BankCardActivity绑定
 */
public class WithdrawalsActivity extends Tixianszhifubao {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        cardType = null;
        super.onCreate(savedInstanceState);
        setCaption(this, "银行卡提现");
    }

    @Override
    protected void bind() {
        startActivity(new Intent(this, BankCardActivity.class));
    }
}
