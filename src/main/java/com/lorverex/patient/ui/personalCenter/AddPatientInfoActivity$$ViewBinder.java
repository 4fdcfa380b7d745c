/*
 * Butter Knife binder for AddPatientInfoActivity. bind looks up nine required views by id in the
 * given source and casts each into the matching activity field: four EditTexts, one RadioButton
 * and four Buttons. unbind sets all nine fields back to null, so the activity stops holding the
 * views.
 */
package com.lorverex.patient.ui.personalCenter;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.ButterKnife;

import com.lorverex.patient.R;

public class AddPatientInfoActivity$$ViewBinder<T extends AddPatientInfoActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // view is reused for each lookup, and each id and field-name pair matches a @Bind
        // annotation in the activity.
        View view;
        // The quoted text names the field in the error raised when a required view is not found.
        view = finder.findRequiredView(source, R.id.infoNameView, "field 'infoNameView'");
        target.infoNameView = finder.<EditText>castView(view, R.id.infoNameView, "field 'infoNameView'");
        view = finder.findRequiredView(source, R.id.patientNameView, "field 'patientNameView'");
        target.patientNameView = finder.<EditText>castView(view, R.id.patientNameView, "field 'patientNameView'");
        view = finder.findRequiredView(source, R.id.isManRadio, "field 'isManRadio'");
        target.isManRadio = finder.<RadioButton>castView(view, R.id.isManRadio, "field 'isManRadio'");
        view = finder.findRequiredView(source, R.id.birthdayView, "field 'birthdayView'");
        target.birthdayView = finder.<Button>castView(view, R.id.birthdayView, "field 'birthdayView'");
        view = finder.findRequiredView(source, R.id.contactPhoneView, "field 'contactPhoneView'");
        target.contactPhoneView = finder.<EditText>castView(view, R.id.contactPhoneView, "field 'contactPhoneView'");
        view = finder.findRequiredView(source, R.id.addressView, "field 'addressView'");
        target.addressView = finder.<EditText>castView(view, R.id.addressView, "field 'addressView'");
        // The three action buttons are bound together here, and the activity chooses which of them
        // is visible.
        view = finder.findRequiredView(source, R.id.save_address, "field 'save_address'");
        target.save_address = finder.<Button>castView(view, R.id.save_address, "field 'save_address'");
        view = finder.findRequiredView(source, R.id.add_address, "field 'add_address'");
        target.add_address = finder.<Button>castView(view, R.id.add_address, "field 'add_address'");
        view = finder.findRequiredView(source, R.id.submit_button, "field 'submit_button'");
        target.submit_button = finder.<Button>castView(view, R.id.submit_button, "field 'submit_button'");
    }

    @Override
    public void unbind(T target) {
        // This method must clear the same nine fields that bind sets, so a field added to one
        // method also needs adding to the other.
        target.infoNameView = null;
        target.patientNameView = null;
        target.isManRadio = null;
        target.birthdayView = null;
        target.contactPhoneView = null;
        target.addressView = null;
        target.save_address = null;
        target.add_address = null;
        target.submit_button = null;
    }
}
