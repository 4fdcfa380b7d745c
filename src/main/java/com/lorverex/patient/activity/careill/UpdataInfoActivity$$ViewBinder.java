/*
 * Connects each view field of UpdataInfoActivity to its view in the layout, and clears those
 * fields again afterwards. bind looks up sixteen ids through the finder and casts each view to its
 * field's type. unbind sets the same sixteen fields back to null, which the activity relies on to
 * detect a callback arriving after its views are gone.
 */
package com.lorverex.patient.activity.careill;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorverex.patient.R;

public class UpdataInfoActivity$$ViewBinder<T extends UpdataInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Fields are assigned one by one in this order. If a lookup or cast fails midway, every field
   * after that point stays unset on the target.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView raises an error that names the field in its description when the id is
    // absent from the source. A layout without any of these ids therefore stops binding instead of
    // leaving a silent null.
    view = finder.findRequiredView(source, R.id.tv_sex, "field 'tvSex'");
    // castView converts the found view to the declared type of the field. A view of an
    // incompatible class fails with the same field description.
    target.tvSex = finder.castView(view, R.id.tv_sex, "field 'tvSex'");
    view = finder.findRequiredView(source, R.id.ed_age, "field 'edAge'");
    target.edAge = finder.castView(view, R.id.ed_age, "field 'edAge'");
    view = finder.findRequiredView(source, R.id.ed_work, "field 'edWork'");
    target.edWork = finder.castView(view, R.id.ed_work, "field 'edWork'");
    view = finder.findRequiredView(source, R.id.ed_illname1, "field 'edIllname1'");
    target.edIllname1 = finder.castView(view, R.id.ed_illname1, "field 'edIllname1'");
    view = finder.findRequiredView(source, R.id.ed_illtime1, "field 'edIlltime1'");
    target.edIlltime1 = finder.castView(view, R.id.ed_illtime1, "field 'edIlltime1'");
    view = finder.findRequiredView(source, R.id.ed_illintro1, "field 'edIllintro1'");
    target.edIllintro1 = finder.castView(view, R.id.ed_illintro1, "field 'edIllintro1'");
    view = finder.findRequiredView(source, R.id.line_ill1, "field 'lineIll1'");
    target.lineIll1 = finder.castView(view, R.id.line_ill1, "field 'lineIll1'");
    view = finder.findRequiredView(source, R.id.ed_illname2, "field 'edIllname2'");
    target.edIllname2 = finder.castView(view, R.id.ed_illname2, "field 'edIllname2'");
    view = finder.findRequiredView(source, R.id.ed_illtime2, "field 'edIlltime2'");
    target.edIlltime2 = finder.castView(view, R.id.ed_illtime2, "field 'edIlltime2'");
    view = finder.findRequiredView(source, R.id.ed_illintro2, "field 'edIllintro2'");
    target.edIllintro2 = finder.castView(view, R.id.ed_illintro2, "field 'edIllintro2'");
    view = finder.findRequiredView(source, R.id.line_ill2, "field 'lineIll2'");
    target.lineIll2 = finder.castView(view, R.id.line_ill2, "field 'lineIll2'");
    view = finder.findRequiredView(source, R.id.ed_illname3, "field 'edIllname3'");
    target.edIllname3 = finder.castView(view, R.id.ed_illname3, "field 'edIllname3'");
    view = finder.findRequiredView(source, R.id.ed_illtime3, "field 'edIlltime3'");
    target.edIlltime3 = finder.castView(view, R.id.ed_illtime3, "field 'edIlltime3'");
    view = finder.findRequiredView(source, R.id.ed_illintro3, "field 'edIllintro3'");
    target.edIllintro3 = finder.castView(view, R.id.ed_illintro3, "field 'edIllintro3'");
    view = finder.findRequiredView(source, R.id.line_ill3, "field 'lineIll3'");
    target.lineIll3 = finder.castView(view, R.id.line_ill3, "field 'lineIll3'");
    view = finder.findRequiredView(source, R.id.tv_addill, "field 'tvAddill'");
    target.tvAddill = finder.castView(view, R.id.tv_addill, "field 'tvAddill'");
  }

  /**
   * Nulls every field that bind assigned, so the activity no longer holds references to its views.
   * Asynchronous callbacks in the activity test edAge for null after this has run.
   */
  @Override public void unbind(T target) {
    target.tvSex = null;
    target.edAge = null;
    target.edWork = null;
    target.edIllname1 = null;
    target.edIlltime1 = null;
    target.edIllintro1 = null;
    target.lineIll1 = null;
    target.edIllname2 = null;
    target.edIlltime2 = null;
    target.edIllintro2 = null;
    target.lineIll2 = null;
    target.edIllname3 = null;
    target.edIlltime3 = null;
    target.edIllintro3 = null;
    target.lineIll3 = null;
    target.tvAddill = null;
  }
}
