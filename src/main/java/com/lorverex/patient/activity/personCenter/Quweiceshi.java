/*
 * Runs a six-question colour vision quiz. Each question shows an image and three number labels,
 * and tapping one of the three choice layouts scores that answer and moves on. The questions are
 * kept in list, which onCreate fills only after attaching the listeners; this works because no
 * click can arrive before onCreate returns. The three click listeners share questionIndex and fen.
 * Each one checks its own option against the current entry's right answer, then either loads the
 * next entry or, after the sixth answer, shows a result dialog that closes the activity.
 */
package com.lorverex.patient.activity.personCenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;

import java.util.ArrayList;
import java.util.List;

public class Quweiceshi extends MyActivity {
    /**
     * Holds the six question entries in display order. The entry at index N is shown with drawable
     * quwei(N+1) by the click handlers (index 2 uses quwei3), so reordering entries here means
     * changing those image branches too.
     */
    List<Quwei> list = new ArrayList<Quwei>();
    private LinearLayout choiceLayout1;
    private LinearLayout choiceLayout2;
    private LinearLayout choiceLayout3;
    private TextView choiceText1;
    private TextView choiceText2;
    private TextView choiceText3;
    /**
     * Zero-based position of the question on screen, from 0 to 5. Only the choice listeners
     * advance it and nothing resets it, so the quiz runs once per activity instance.
     */
    int questionIndex = 0;
    /**
     * Count of correct answers so far; only a full score of 6 gives the normal-vision message.
     */
    int fen = 0;
    /**
     * Set to the same value as questionIndex whenever a new question is shown.
     */
    private int currentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quweiceshi);
        setCaption(this, "智能测试");
        // Declared final so the anonymous click listeners below can use it to swap the question
        // image.
        final ImageView tu = (ImageView) findViewById(R.id.fenbiantu); //图
        choiceLayout1 = (LinearLayout) findViewById(R.id.tu1);
        choiceLayout2 = (LinearLayout) findViewById(R.id.tu2);
        choiceLayout3 = (LinearLayout) findViewById(R.id.tu3);
        choiceText1 = (TextView) findViewById(R.id.zi1);
        choiceText2 = (TextView) findViewById(R.id.zi2);
        choiceText3 = (TextView) findViewById(R.id.zi3);
        // These labels and the image below show question 0 directly, because the list entry with
        // the same values is created only at the end of onCreate. Keep them in step with the i ==
        // 0 entry.
        choiceText1.setText("12");
        choiceText2.setText("11");
        choiceText3.setText("10");
        tu.setImageResource(R.drawable.quwei1);

        // Handles a tap on the first option. The listeners for the second and third options follow
        // the same steps but test getB and getC.
        choiceLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the current entry before questionIndex moves, so the score applies to the
                // question the user actually saw.
                Quwei quwei=list.get(questionIndex);
                // A substring test. With the option sets built below it matches only the exact
                // right answer: for question 5, option C "5" does not contain "15", so only option
                // B scores.
                if (quwei.getA().contains(quwei.getRight()))
                    fen++;
                // From indexes 0 to 4 the quiz moves to the next question. A tap while index 5 is
                // showing is the sixth and last answer and goes to the result instead.
                if (questionIndex < 5) {
                    questionIndex++;
                    // The labels come from the new entry, while the image comes from the if chain
                    // below, keyed on the new index. For example, moving from 2 to 3 shows "7",
                    // "5", "6" with drawable quwei4.
                    Quwei quwei1=list.get(questionIndex);
                    choiceText1.setText(quwei1.getA());
                    choiceText2.setText(quwei1.getB());
                    choiceText3.setText(quwei1.getC());
                    if (questionIndex == 0) {
                        currentIndex = 0;
                        tu.setImageResource(R.drawable.quwei1);
                    } else if (questionIndex == 1) {
                        currentIndex = 1;
                        tu.setImageResource(R.drawable.quwei2);
                    } else if (questionIndex == 2) {
                        currentIndex = 2;
                        tu.setImageResource(R.drawable.quwei3);
                    } else if (questionIndex == 3) {
                        currentIndex = 3;
                        tu.setImageResource(R.drawable.quwei4);
                    } else if (questionIndex == 4) {
                        currentIndex = 4;
                        tu.setImageResource(R.drawable.quwei5);
                    } else if (questionIndex == 5) {
                        tu.setImageResource(R.drawable.quwei6);
                        currentIndex = 5;
                    }
                }
                else{
                    // There are six questions worth one point each, so 6 means every answer was
                    // right. Any lower score, from 0 to 5, takes the colour blindness branch.
                    if (fen==6){
                        AlertDialog.Builder builder = new AlertDialog.Builder(Quweiceshi.this);
                        builder.setTitle("提示");
                        builder.setMessage("您色觉很正常");
                        // The button is the only way out of the dialog: it dismisses the dialog
                        // and finishes the activity.
                        builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        // Not cancelable, so the back key or a tap outside cannot dismiss it
                        // without also finishing the activity.
                        builder.setCancelable(false);
                        builder.show();
                    }
                    else{
                        // Same dialog setup as the full-score case, differing only in the message,
                        // so the quiz ends the same way whatever the score.
                        AlertDialog.Builder builder = new AlertDialog.Builder(Quweiceshi.this);
                        builder.setTitle("提示");
                        builder.setMessage("测试发现您有色盲倾向");
                        builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        builder.setCancelable(false);
                        builder.show();
                    }
                }
            }
        });

        // Same flow as the first option's listener, scoring getB against the right answer.
        choiceLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Quwei quwei=list.get(questionIndex);
                if (quwei.getB().contains(quwei.getRight()))
                    fen++;
                if (questionIndex < 5) {
                    questionIndex++;
                    Quwei quwei1=list.get(questionIndex);
                    choiceText1.setText(quwei1.getA());
                    choiceText2.setText(quwei1.getB());
                    choiceText3.setText(quwei1.getC());
                    if (questionIndex == 0) {
                        currentIndex = 0;
                        tu.setImageResource(R.drawable.quwei1);
                    } else if (questionIndex == 1) {
                        currentIndex = 1;
                        tu.setImageResource(R.drawable.quwei2);
                    } else if (questionIndex == 2) {
                        currentIndex = 2;
                        tu.setImageResource(R.drawable.quwei3);
                    } else if (questionIndex == 3) {
                        currentIndex = 3;
                        tu.setImageResource(R.drawable.quwei4);
                    } else if (questionIndex == 4) {
                        currentIndex = 4;
                        tu.setImageResource(R.drawable.quwei5);
                    } else if (questionIndex == 5) {
                        tu.setImageResource(R.drawable.quwei6);
                        currentIndex = 5;
                    }
                }
                else{
                    if (fen==6){
                        AlertDialog.Builder builder = new AlertDialog.Builder(Quweiceshi.this);
                        builder.setTitle("提示");
                        builder.setMessage("您色觉很正常");
                        builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        builder.setCancelable(false);
                        builder.show();
                    }
                    else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(Quweiceshi.this);
                        builder.setTitle("提示");
                        builder.setMessage("测试发现您有色盲倾向");
                        builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        builder.setCancelable(false);
                        builder.show();
                    }
                }
            }
        });

        // Same flow again, scoring getC against the right answer.
        choiceLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Quwei quwei=list.get(questionIndex);
                if (quwei.getC().contains(quwei.getRight()))
                    fen++;
                if (questionIndex < 5) {
                    questionIndex++;
                    Quwei quwei1=list.get(questionIndex);
                    choiceText1.setText(quwei1.getA());
                    choiceText2.setText(quwei1.getB());
                    choiceText3.setText(quwei1.getC());
                    if (questionIndex == 0) {
                        currentIndex = 0;
                        tu.setImageResource(R.drawable.quwei1);
                    } else if (questionIndex == 1) {
                        currentIndex = 1;
                        tu.setImageResource(R.drawable.quwei2);
                    } else if (questionIndex == 2) {
                        currentIndex = 2;
                        tu.setImageResource(R.drawable.quwei3);
                    } else if (questionIndex == 3) {
                        currentIndex = 3;
                        tu.setImageResource(R.drawable.quwei4);
                    } else if (questionIndex == 4) {
                        currentIndex = 4;
                        tu.setImageResource(R.drawable.quwei5);
                    } else if (questionIndex == 5) {
                        tu.setImageResource(R.drawable.quwei6);
                        currentIndex = 5;
                    }
                }
                else{
                    if (fen==6){
                        AlertDialog.Builder builder = new AlertDialog.Builder(Quweiceshi.this);
                        builder.setTitle("提示");
                        builder.setMessage("您色觉很正常");
                        builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        builder.setCancelable(false);
                        builder.show();
                    }
                    else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(Quweiceshi.this);
                        builder.setTitle("提示");
                        builder.setMessage("测试发现您有色盲倾向");
                        builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        builder.setCancelable(false);
                        builder.show();
                    }
                }

            }
        });

        // Builds one entry per pass; each value of i matches exactly one branch, so the list ends
        // with six entries in index order. The listeners pick the displayed image from
        // questionIndex rather than reading the image id stored with setImages.
        for (int i = 0; i < 6; i++) {
            Quwei quwei = new Quwei();
            if (i == 0) {
                quwei.setA("12");
                quwei.setB("11");
                quwei.setC("10");
                quwei.setImages(R.drawable.quwei1);
                // The right answer equals option A exactly, so on question 0 only a tap on the
                // first layout scores.
                quwei.setRight("12");
                list.add(quwei);
            }
            if (i == 1) {
                quwei.setA("7");
                quwei.setB("8");
                quwei.setC("6");
                quwei.setImages(R.drawable.quwei2);
                // The answer is option B, "8"; neither "7" nor "6" contains it.
                quwei.setRight("8");
                list.add(quwei);
            }
            if (i == 2) {
                quwei.setA("22");
                quwei.setB("9");
                quwei.setC("29");
                quwei.setImages(R.drawable.quwei3);
                // The answer is option C, "29"; option A "22" does not contain "29", so only C
                // scores.
                quwei.setRight("29");
                list.add(quwei);
            }
            if (i == 3) {
                quwei.setA("7");
                quwei.setB("5");
                quwei.setC("6");
                quwei.setImages(R.drawable.quwei4);
                // The answer is option B, "5", the middle layout.
                quwei.setRight("5");
                list.add(quwei);
            }
            if (i == 4) {
                quwei.setA("1");
                quwei.setB("2");
                quwei.setC("3");
                quwei.setImages(R.drawable.quwei5);
                // The answer is option C, "3".
                quwei.setRight("3");
                list.add(quwei);
            }
            if (i == 5) {
                quwei.setA("11");
                quwei.setB("15");
                quwei.setC("5");
                quwei.setImages(R.drawable.quwei6);
                // This last entry, index 5, is the question whose answer triggers the result
                // dialog instead of another advance.
                quwei.setRight("15");
                list.add(quwei);
            }
        }
    }
}
