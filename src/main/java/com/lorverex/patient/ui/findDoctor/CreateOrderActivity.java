/*
 * Lets a patient place and pay for an order with a doctor whose doctorId arrives in the launching
 * intent. On each start the spinner is filled from a serialized patient list in local storage, or
 * from a network fetch when that list is absent or empty. The service time comes from a date
 * picker followed by a time picker, or from the current time. createOrder checks the form and runs
 * CreateOrder, which sends the order and, on success, asks for confirmation before PayOrder pays
 * for the stored orderId. patientInfoModelList, serviceTime and orderId carry state between these
 * steps.
 */
package com.lorverex.patient.ui.findDoctor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MainActivity;
import com.lorverex.patient.constant.UriPath;
import com.lorverex.patient.model.GetCreateOrderModel;
import com.lorverex.patient.model.PatientInfoModel;
import com.lorverex.patient.model.ResultModel;
import com.lorverex.patient.ui.personalCenter.AddPatientInfoActivity;
import com.lorverex.patient.util.DatePickerFragment;
import com.lorverex.patient.util.FormatDate;
import com.lorverex.patient.util.NetWork;
import com.lorverex.patient.util.SetActionBar;
import com.lorverex.patient.util.TimePickerFragment;
import com.lorverex.patient.util.ToastUtils;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class CreateOrderActivity extends AppCompatActivity implements
		DatePickerFragment.DatePickCallbacks,
		TimePickerFragment.TimePickCallbacks {
	@Bind(R.id.patientInfoDropList)
	Spinner patientInfoDropListView;
	@Bind(R.id.serviceTimeButton)
	Button serviceTimeButton;
	@Bind(R.id.illnessDescView)
	EditText illnessDescView;

	/**
	 * After setDate it holds only the date; setTime then appends "T" plus unpadded hour and
	 * minute, so 9:05 gives "<date>T9:5". It stays null until a time is picked, which createOrder
	 * rejects.
	 */
	String serviceTime;

	/**
	 * Set to 0 when the intent carries no doctorId extra.
	 */
	Integer doctorId;
	String patientInfoId;
	String illnessDesc;

	/**
	 * Written by CreateOrder.onPostExecute and read by PayOrder.
	 */
	private Integer orderId;

	/**
	 * Its order matches the spinner rows built by showInfo, so a spinner position indexes this
	 * list.
	 */
	List<PatientInfoModel> patientInfoModelList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_create_order);
		SetActionBar.set(this, "下单");
		ButterKnife.bind(this);

		// 获取从检索医生传过来的参数
		this.doctorId = this.getIntent().getIntExtra("doctorId", 0);
	}

	public void openAddPatientInfo(View view) {
		Intent intent = new Intent(this.getApplicationContext(),
				AddPatientInfoActivity.class);
		intent.putExtra("show", true);
		startActivity(intent);
		// Removes this screen once the add-patient screen has been started.
		this.finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the activity becomes visible, so the patient list is reloaded, for
		// example when returning from another screen.
		showDropList();
	}

	private void showDropList() {
		// 读取存储在本地的个人信息列表
		// 初始化数组
		patientInfoModelList = new ArrayList<PatientInfoModel>();
		try {
			// Any failure to open, read or cast the stored list is swallowed. The list then stays
			// as the empty list created above, which sends control to the network fetch.
			FileInputStream fis = this.getApplicationContext().openFileInput(
					"patientInfoList");
			ObjectInputStream is = new ObjectInputStream(fis);
			patientInfoModelList = (List<PatientInfoModel>) is.readObject();
			is.close();
			fis.close();
		} catch (Exception e) {

		}
		// 如果本地存储个人信息的数据不存或者空，则调用后台的接口从数据库获取内容
		if (patientInfoModelList == null || patientInfoModelList.size() == 0) {
			// The fetch is asynchronous; the spinner stays unfilled until its onPostExecute calls
			// showInfo.
			new RefreshPatientInfoList().execute();
		} else {
			showInfo();
		}
	}

	public void showInfo() {
		Spinner spinner = (Spinner) this.findViewById(R.id.patientInfoDropList);
		List<String> patientNameList = new ArrayList<String>();
		for (PatientInfoModel patientInfoModel : patientInfoModelList) {
			// Each row shows name and phone, with the address on a second line.
			patientNameList.add("姓名:" + patientInfoModel.getPatientName()
					+ "   电话:" + patientInfoModel.getContactPhone() + "\r\n地址:"
					+ patientInfoModel.getAddress());
		}
		String[] arraySpinner = new String[patientNameList.size()];
		patientNameList.toArray(arraySpinner);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, arraySpinner);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		spinner.setAdapter(adapter);
	}

	public void chooseDateTime(View view) {
		// First of two steps: the date callback, setDate, opens the time picker.
		DatePickerFragment newFragment = new DatePickerFragment();
		newFragment.show(this.getFragmentManager(), "datePicker");
	}

	@Override
	public void setDate(Date pickDate) {
		serviceTime = FormatDate.getYearMonthDay(pickDate);
		TimePickerFragment newFragment = new TimePickerFragment();
		newFragment.show(this.getFragmentManager(), "timePicker");
	}

	@Override
	public void setTime(Integer hour, Integer minute) {
		serviceTime = (serviceTime + "T" + hour.toString() + ":" + minute
				.toString()).trim();
		Button serviceTimeView = (Button) this.findViewById(R.id.serviceTimeButton);
		serviceTimeView.setText(serviceTime);
	}
	public void chooseCurrentDateTime(View view) {
		// The button text is set first and serviceTime is read back from it, so both hold the same
		// trimmed string.
		serviceTimeButton.setText(FormatDate.getUploadDateTime(new Date()).trim());
		serviceTime=serviceTimeButton.getText().toString();
	}

	/**
	 * A non-empty description, a set time and a selected patient are checked before the create
	 * call runs.
	 */
	public void createOrder(View view) {
		// 检验病情描述是否为空
		String illness = illnessDescView.getText().toString();
		// Only the first failing check shows a toast; the order is sent only when all three pass.
		if (TextUtils.isEmpty(illness)) {
			ToastUtils.showToast(this.getApplicationContext(), "地址没填写，请检查一下");
		}
		// 检验时间是否为空
		else if (TextUtils.isEmpty(serviceTime)) {
			ToastUtils.showToast(this.getApplicationContext(), "时间没填写，请检查一下");
		} else if (patientInfoDropListView.getSelectedItemPosition() == Spinner.INVALID_POSITION) {
			ToastUtils.showToast(this.getApplicationContext(), "请先点击加号添加个人信息");
		} else {
			// 调用创建订单接口
			new CreateOrder().execute();
		}
	}

	/**
	 * 从数据库更新PatientInfoList
	 */
	private class RefreshPatientInfoList extends
			AsyncTask<String, Void, ResultModel> {
		@Override
		protected ResultModel doInBackground(String... params) {
			ResultModel re = NetWork.getWithToken(getApplicationContext(),
					UriPath.LIST_PATIENT_INFO, ResultModel.class, null);
			return re;
		}

		@Override
		protected void onPostExecute(ResultModel re) {
			// 解析re.msg
			ObjectMapper mapper = new ObjectMapper();
			// re.msg holds the patient array as generic JSON values; convertValue maps it to typed
			// models.
			PatientInfoModel[] PatientInfoModels = mapper.convertValue(re.msg,
					PatientInfoModel[].class);
			patientInfoModelList = Arrays.asList(PatientInfoModels);
			if (patientInfoModelList == null
					|| patientInfoModelList.size() == 0) {
				Toast.makeText(getApplicationContext(), "请先点击加号添加个人信息",
						Toast.LENGTH_LONG).show();
			} else {
				showInfo();
			}

		}
	}

	// 获取从付款接口的返回值并分析支付情况
	private class PayOrder extends AsyncTask<String, Void, ResultModel> {
		@Override
		protected ResultModel doInBackground(String... params) {
			// orderId is the only request argument; CreateOrder sets it before its dialog can
			// start this task.
			ResultModel resultModel = NetWork.getWithToken(
					getApplicationContext(), UriPath.PAY_ORDER,
					ResultModel.class, orderId.toString());
			return resultModel;
		}

		@Override
		protected void onPostExecute(ResultModel result) {
			// The server message is shown whatever the result. Code 1 additionally opens
			// MainActivity.
			ToastUtils.showToast(getApplicationContext(), result.getMsg());
			if (result.getCode() == 1) {
				Intent intent = new Intent(getApplicationContext(),
						MainActivity.class);
				startActivity(intent);
			}
		}
	}

	private class CreateOrder extends
			AsyncTask<String, Void, GetCreateOrderModel> {
		@Override
		protected GetCreateOrderModel doInBackground(String... params) {
			// ArrayAdapter reports an item's position as its id, so this is the selected row, used
			// to pick the matching entry in patientInfoModelList.
			Integer selectedId = (int) patientInfoDropListView
					.getSelectedItemId();
			patientInfoId = patientInfoModelList.get(selectedId).getInfoId()
					.toString();
			illnessDesc = illnessDescView.getText().toString();
			// The order type is always sent as "1".
			String orderType = "1";
			// 获取创建结果
			GetCreateOrderModel result = NetWork.getWithToken(
					getApplicationContext(), UriPath.CREATE_ORDER,
					GetCreateOrderModel.class, doctorId.toString(),
					patientInfoId.toString(), illnessDesc, serviceTime,
					orderType);
			return result;
		}

		@Override
		protected void onPostExecute(GetCreateOrderModel result) {
			System.out.println(result.getCode()+"  "+result.getMsg());
			// 弹出确认框确认是否下单
			orderId = result.getOrderId();
			// The confirmation dialog appears only for code 1; any other result is only printed.
			if (result.getCode() == 1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						CreateOrderActivity.this);
				builder.setTitle("提示");
				String message = "是否下单？";
				builder.setMessage(message);
				// Confirming starts PayOrder; the negative button just closes the dialog with no
				// network call.
				builder.setPositiveButton("下单",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 调用付款接口
								new PayOrder().execute();
							}
						});
				builder.setNegativeButton("返回",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.show();
			}

		}
	}
}
