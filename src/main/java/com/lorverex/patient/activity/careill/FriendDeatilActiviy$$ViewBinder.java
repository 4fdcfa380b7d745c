/*
 * Connects each view field of FriendDeatilActiviy to the view with the matching resource id, and
 * clears those fields again. bind looks up each id in the given source through the finder, casts
 * the view to the field's declared type and stores it on the target. unbind sets the same twenty
 * fields back to null. The activity calls ButterKnife.bind(this) right after setContentView, which
 * is why these lookups can find the views in its layout.
 */
package com.lorverex.patient.activity.careill;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorverex.patient.R;

/**
 * The type parameter lets a subclass of FriendDeatilActiviy reuse this binder. The activity's
 * fields are package-private, so this class in the same package can assign them directly.
 */
public class FriendDeatilActiviy$$ViewBinder<T extends FriendDeatilActiviy> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the description string, for example "field 'head'", when the id is
   * not in the source, instead of leaving the field null. castView then converts the result to the
   * ImageView, TextView or LinearLayout type that the field needs.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One View variable is reused for every lookup; it holds the uncast result only between the
    // two calls of each pair.
    View view;
    view = finder.findRequiredView(source, R.id.head, "field 'head'");
    target.head = finder.castView(view, R.id.head, "field 'head'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.age, "field 'age'");
    target.age = finder.castView(view, R.id.age, "field 'age'");
    view = finder.findRequiredView(source, R.id.work, "field 'work'");
    target.work = finder.castView(view, R.id.work, "field 'work'");
    view = finder.findRequiredView(source, R.id.sex, "field 'sex'");
    target.sex = finder.castView(view, R.id.sex, "field 'sex'");
    view = finder.findRequiredView(source, R.id.illname1, "field 'illname1'");
    target.illname1 = finder.castView(view, R.id.illname1, "field 'illname1'");
    view = finder.findRequiredView(source, R.id.illtime1, "field 'illtime1'");
    target.illtime1 = finder.castView(view, R.id.illtime1, "field 'illtime1'");
    view = finder.findRequiredView(source, R.id.illintro1, "field 'illintro1'");
    target.illintro1 = finder.castView(view, R.id.illintro1, "field 'illintro1'");
    // Ids written with underscores, such as line_ill1, bind to camel-case fields such as lineIll1,
    // so the description names the field rather than the id.
    view = finder.findRequiredView(source, R.id.line_ill1, "field 'lineIll1'");
    target.lineIll1 = finder.castView(view, R.id.line_ill1, "field 'lineIll1'");
    view = finder.findRequiredView(source, R.id.illname2, "field 'illname2'");
    target.illname2 = finder.castView(view, R.id.illname2, "field 'illname2'");
    view = finder.findRequiredView(source, R.id.illtime2, "field 'illtime2'");
    target.illtime2 = finder.castView(view, R.id.illtime2, "field 'illtime2'");
    view = finder.findRequiredView(source, R.id.illintro2, "field 'illintro2'");
    target.illintro2 = finder.castView(view, R.id.illintro2, "field 'illintro2'");
    view = finder.findRequiredView(source, R.id.line_ill2, "field 'lineIll2'");
    target.lineIll2 = finder.castView(view, R.id.line_ill2, "field 'lineIll2'");
    view = finder.findRequiredView(source, R.id.illname3, "field 'illname3'");
    target.illname3 = finder.castView(view, R.id.illname3, "field 'illname3'");
    view = finder.findRequiredView(source, R.id.illtime3, "field 'illtime3'");
    target.illtime3 = finder.castView(view, R.id.illtime3, "field 'illtime3'");
    view = finder.findRequiredView(source, R.id.illintro3, "field 'illintro3'");
    target.illintro3 = finder.castView(view, R.id.illintro3, "field 'illintro3'");
    view = finder.findRequiredView(source, R.id.line_ill3, "field 'lineIll3'");
    target.lineIll3 = finder.castView(view, R.id.line_ill3, "field 'lineIll3'");
    view = finder.findRequiredView(source, R.id.tv_addblack, "field 'tvAddblack'");
    target.tvAddblack = finder.castView(view, R.id.tv_addblack, "field 'tvAddblack'");
    view = finder.findRequiredView(source, R.id.tv_chat, "field 'tvChat'");
    target.tvChat = finder.castView(view, R.id.tv_chat, "field 'tvChat'");
    view = finder.findRequiredView(source, R.id.tv_removeblack, "field 'tvRemoveblack'");
    target.tvRemoveblack = finder.castView(view, R.id.tv_removeblack, "field 'tvRemoveblack'");
  }

  /**
   * Drops every view reference in the same order they were bound, so the target holds no views
   * after this call; the views themselves are left untouched.
   */
  @Override public void unbind(T target) {
    target.head = null;
    target.name = null;
    target.age = null;
    target.work = null;
    target.sex = null;
    target.illname1 = null;
    target.illtime1 = null;
    target.illintro1 = null;
    target.lineIll1 = null;
    target.illname2 = null;
    target.illtime2 = null;
    target.illintro2 = null;
    target.lineIll2 = null;
    target.illname3 = null;
    target.illtime3 = null;
    target.illintro3 = null;
    target.lineIll3 = null;
    target.tvAddblack = null;
    target.tvChat = null;
    target.tvRemoveblack = null;
  }
}
