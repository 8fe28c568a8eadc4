/*
 * Reads birth year and gender from the form and passes them to the submit use case, then either
 * shows the failure's message or finishes on success. Each step is reported to the profile event
 * tracker: show, skip, close, try, failure with its reason, and success. onCreate builds the
 * module that supplies the tracker and use cases, so it must run before any button handler or
 * onDestroy.
 */
package com.zenvitec.buzzad.benefit.profile.presentation

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import com.zenvitec.buzzad.benefit.base.R
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.profile.bi.ProfileEventTracker
import com.zenvitec.buzzad.benefit.profile.bi.ProfileEventTracker.EventName
import com.zenvitec.buzzad.benefit.profile.bi.ProfileEventTracker.EventType
import com.zenvitec.buzzad.benefit.profile.di.ProfileModule
import com.zenvitec.buzzad.benefit.profile.domain.model.ProfileInformation
import com.zenvitec.buzzad.benefit.profile.domain.usecase.SubmitProfileInformationUsecase
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The profile form: birth year and gender. Submitting validates them and updates the user's
 * profile (and session); the form closes once that is done, or when skipped or closed.
 */
class ProfileFormActivity : Activity() {
    /**
     * Holds the pending submission so onDestroy can drop it.
     */
    private val disposables = CompositeDisposable()
    private lateinit var profileModule: ProfileModule
    private lateinit var eventTracker: ProfileEventTracker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bz_view_profile_form)
        // A missing extra becomes an empty unit id rather than null.
        val unitId = intent.getStringExtra(EXTRA_UNIT_ID).orEmpty()
        profileModule = ProfileModule(this, unitId)
        eventTracker = profileModule.provideProfileEventTracker()
        eventTracker.trackEvent(EventType.PROFILE, EventName.SHOW)

        findViewById<Button>(R.id.profile_form_submit_button).setOnClickListener { submit() }
        findViewById<Button>(R.id.profile_form_skip_button).setOnClickListener {
            eventTracker.trackEvent(EventType.PROFILE, EventName.SKIP)
            finish()
        }
        findViewById<Button>(R.id.profile_form_close_button).setOnClickListener {
            eventTracker.trackEvent(EventType.PROFILE, EventName.CLOSE)
            finish()
        }
    }

    private fun submit() {
        eventTracker.trackEvent(EventType.PROFILE, EventName.TRY_SUBMIT)
        // Empty or non-numeric text becomes 0, e.g. "19x0" gives 0; judging the year is left to
        // the use case.
        val birthYear = findViewById<EditText>(R.id.profile_form_birth_year_edit_text).text.toString().toIntOrNull() ?: 0
        // With no button checked, the gender is an empty string, which is also left to the use
        // case to judge.
        val gender = when (findViewById<RadioGroup>(R.id.profile_form_gender_group).checkedRadioButtonId) {
            R.id.profile_form_gender_male -> UserProfile.Gender.MALE.name
            R.id.profile_form_gender_female -> UserProfile.Gender.FEMALE.name
            else -> ""
        }
        val error = findViewById<TextView>(R.id.profile_form_error_text_view)
        // The result is handled on the main thread because it touches views: an emitted Error is a
        // known failure, an exception is an unexpected one, and completion without a value means
        // success.
        disposables.add(
            profileModule.provideSubmitProfileInformationUsecase().execute(
                ProfileInformation(birthYear, gender)
            ).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ failure ->
                    eventTracker.trackEvent(EventType.PROFILE, EventName.SUBMIT_FAILED, mapOf(
                        ProfileEventTracker.EventAttributesKey.REASON.toString() to reasonOf(failure).toString()
                    ))
                    error.setText(messageOf(failure))
                }, {
                    eventTracker.trackEvent(EventType.PROFILE, EventName.SUBMIT_FAILED)
                    error.setText(R.string.bz_profile_form_error_unknown)
                }, {
                    eventTracker.trackEvent(EventType.PROFILE, EventName.SUBMIT_SUCCESS)
                    finish()
                })
        )
    }

    /**
     * Gives the reason attribute for SUBMIT_FAILED; the when lists every Error case with no else,
     * so a new case must be added here and in messageOf.
     */
    private fun reasonOf(failure: SubmitProfileInformationUsecase.Error) = when (failure) {
        SubmitProfileInformationUsecase.Error.InvalidBirthYear -> ProfileEventTracker.EventAttributesReasonValue.BIRTH_YEAR
        SubmitProfileInformationUsecase.Error.InvalidGender -> ProfileEventTracker.EventAttributesReasonValue.GENDER
        SubmitProfileInformationUsecase.Error.UnknownError -> ProfileEventTracker.EventAttributesReasonValue.UNKNOWN
    }

    /**
     * Gives the string resource shown in the error text for each case.
     */
    private fun messageOf(failure: SubmitProfileInformationUsecase.Error) = when (failure) {
        SubmitProfileInformationUsecase.Error.InvalidBirthYear -> R.string.bz_profile_form_error_birth_year
        SubmitProfileInformationUsecase.Error.InvalidGender -> R.string.bz_profile_form_error_gender
        SubmitProfileInformationUsecase.Error.UnknownError -> R.string.bz_profile_form_error_unknown
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the pending submission first keeps a late result from touching a destroyed
        // screen; the isFinishing check below stops a recreation, such as a rotation, from
        // publishing a close.
        disposables.clear()
        // However the form ends, its closing is told to whoever opened it.
        if (isFinishing) profileModule.provideSetProfileViewClosedUsecase()().subscribe()
    }

    companion object {
        /**
         * Set by ProfileFormViewManager when it opens the form.
         */
        const val EXTRA_UNIT_ID = "unit_id"
    }
}
