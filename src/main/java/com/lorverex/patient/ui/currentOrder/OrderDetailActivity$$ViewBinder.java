/*
 * Copies views from the inflated layout into the view fields of an OrderDetailActivity and clears
 * them again. bind looks up each id in the source, casts the view to the field's declared type and
 * stores it on the target. unbind nulls the same nineteen fields. ButterKnife.bind(this) in
 * OrderDetailActivity.onCreate finds this class by its name, so bind has to run after
 * setContentView and before any code that reads the fields.
 */
package com.lorverex.patient.ui.currentOrder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorverex.patient.R;

/**
 * The type parameter also accepts subclasses of OrderDetailActivity as targets. Each field written
 * here must stay non-private on the activity, or these direct assignments will not compile.
 */
public class OrderDetailActivity$$ViewBinder<T extends OrderDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs the lookups in the order written. The first missing or mistyped view throws, so the
   * fields after it are never assigned. The description strings only feed the error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for every lookup; it holds the raw View only between the find and the cast.
    View view;
    // findRequiredView throws an exception that names field 'orderStatusView' when the id is
    // absent from the source, rather than returning null.
    view = finder.findRequiredView(source, R.id.orderStatusView, "field 'orderStatusView'");
    // castView returns the view as the field's class, TextView here. A layout element of another
    // type throws instead of storing a wrongly typed view.
    target.orderStatusView = finder.castView(view, R.id.orderStatusView, "field 'orderStatusView'");
    view = finder.findRequiredView(source, R.id.illness, "field 'illness'");
    target.illness = finder.castView(view, R.id.illness, "field 'illness'");
    view = finder.findRequiredView(source, R.id.payMoneyView, "field 'payMoneyView'");
    target.payMoneyView = finder.castView(view, R.id.payMoneyView, "field 'payMoneyView'");
    view = finder.findRequiredView(source, R.id.doctorNameView, "field 'doctorNameView'");
    target.doctorNameView = finder.castView(view, R.id.doctorNameView, "field 'doctorNameView'");
    view = finder.findRequiredView(source, R.id.serviceTimeView, "field 'serviceTimeView'");
    target.serviceTimeView = finder.castView(view, R.id.serviceTimeView, "field 'serviceTimeView'");
    view = finder.findRequiredView(source, R.id.illnessDescView, "field 'illnessDescView'");
    target.illnessDescView = finder.castView(view, R.id.illnessDescView, "field 'illnessDescView'");
    view = finder.findRequiredView(source, R.id.prescriptionViewGroup, "field 'prescriptionViewGroup'");
    target.prescriptionViewGroup = finder.castView(view, R.id.prescriptionViewGroup, "field 'prescriptionViewGroup'");
    view = finder.findRequiredView(source, R.id.checkResultView, "field 'checkResultView'");
    target.checkResultView = finder.castView(view, R.id.checkResultView, "field 'checkResultView'");
    view = finder.findRequiredView(source, R.id.text_result, "field 'text_result'");
    target.text_result = finder.castView(view, R.id.text_result, "field 'text_result'");
    view = finder.findRequiredView(source, R.id.prescriptionView, "field 'prescriptionView'");
    target.prescriptionView = finder.castView(view, R.id.prescriptionView, "field 'prescriptionView'");
    view = finder.findRequiredView(source, R.id.evaluationViewGroup, "field 'evaluationViewGroup'");
    target.evaluationViewGroup = finder.castView(view, R.id.evaluationViewGroup, "field 'evaluationViewGroup'");
    view = finder.findRequiredView(source, R.id.evaluationView, "field 'evaluationView'");
    target.evaluationView = finder.castView(view, R.id.evaluationView, "field 'evaluationView'");
    view = finder.findRequiredView(source, R.id.starLevelView, "field 'starLevelView'");
    target.starLevelView = finder.castView(view, R.id.starLevelView, "field 'starLevelView'");
    view = finder.findRequiredView(source, R.id.evaluationStarView, "field 'evaluationStarView'");
    target.evaluationStarView = finder.castView(view, R.id.evaluationStarView, "field 'evaluationStarView'");
    view = finder.findRequiredView(source, R.id.evaluationEditText, "field 'evaluationEditText'");
    target.evaluationEditText = finder.castView(view, R.id.evaluationEditText, "field 'evaluationEditText'");
    // The id here is changeOrderStatus while the field is changeOrderStatusButton. Both names must
    // stay in step with the layout and with the @Bind annotation on the activity.
    view = finder.findRequiredView(source, R.id.changeOrderStatus, "field 'changeOrderStatusButton'");
    target.changeOrderStatusButton = finder.castView(view, R.id.changeOrderStatus, "field 'changeOrderStatusButton'");
    view = finder.findRequiredView(source, R.id.evaluationStarViewGroup, "field 'evaluationStarViewGroup'");
    target.evaluationStarViewGroup = finder.castView(view, R.id.evaluationStarViewGroup, "field 'evaluationStarViewGroup'");
    view = finder.findRequiredView(source, R.id.orderIdView, "field 'orderIdView'");
    target.orderIdView = finder.castView(view, R.id.orderIdView, "field 'orderIdView'");
    // The evaluate field is declared as a LinearLayout, so the layout element with this id has to
    // be a LinearLayout or a subclass of it.
    view = finder.findRequiredView(source, R.id.evaluate, "field 'evaluate'");
    target.evaluate = finder.castView(view, R.id.evaluate, "field 'evaluate'");
  }

  /**
   * Clears exactly the fields that bind set, so the activity drops its references to the views.
   * Reading any of them afterwards yields null.
   */
  @Override public void unbind(T target) {
    target.orderStatusView = null;
    target.illness = null;
    target.payMoneyView = null;
    target.doctorNameView = null;
    target.serviceTimeView = null;
    target.illnessDescView = null;
    target.prescriptionViewGroup = null;
    target.checkResultView = null;
    target.text_result = null;
    target.prescriptionView = null;
    target.evaluationViewGroup = null;
    target.evaluationView = null;
    target.starLevelView = null;
    target.evaluationStarView = null;
    target.evaluationEditText = null;
    target.changeOrderStatusButton = null;
    target.evaluationStarViewGroup = null;
    target.orderIdView = null;
    target.evaluate = null;
  }
}
