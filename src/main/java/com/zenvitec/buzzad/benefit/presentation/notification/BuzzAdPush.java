/*
 * Runs the opt-in flow for scheduled push notifications and keeps them running once enabled. A
 * single instance is built from an injected component and reads and writes its enabled flag and
 * chosen hours through one lazily created repository. Registration goes through privacy consent,
 * an intro dialog, an hour-picking dialog and a notification-permission request. Only a granted
 * permission marks push as enabled, queues the periodic worker and starts the foreground service.
 * Unregistering cancels that work, stops the service, clears the flag and disposes any permission
 * request still running. Theme colors and logos are read each time a dialog is built.
 */
package com.zenvitec.buzzad.benefit.presentation.notification;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.StateSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore;
import com.zenvitec.buzzad.benefit.notification.R;
import com.zenvitec.buzzad.benefit.permission.notification.PostNotificationPermissionHelper;
import com.zenvitec.buzzad.benefit.permission.presentation.PermissionAlertDialog;
import com.zenvitec.buzzad.benefit.presentation.notification.bi.PushEventTracker;
import com.zenvitec.buzzad.benefit.presentation.notification.di.PushComponent;
import com.zenvitec.buzzad.benefit.presentation.notification.di.PushComponentProvider;
import com.zenvitec.buzzad.benefit.presentation.notification.service.PushServiceUseCase;
import com.zenvitec.buzzad.benefit.presentation.notification.usecase.ShowRewardNotificationUseCase;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;
import com.zenvitec.dagger.base.Injection;
import com.zenvitec.dagger.base.qualifier.AppId;
import com.zenvitec.lib.BuzzLog;
import com.zenvitec.permission.GrantStatus;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

public class BuzzAdPush {
    private final static String TAG = BuzzAdPush.class.getSimpleName();

    /**
     * Created on the first getInstance call and never cleared by this class, so every later caller
     * shares the same repository, theme and pending subscriptions.
     */
    private static BuzzAdPush instance;

    /**
     * onSuccess fires when the hour dialog or the unregister dialog is confirmed. onCanceled fires
     * when consent is refused, a negative button is pressed, or the activity is already finishing
     * when a dialog would open.
     */
    public interface OnRegisterListener {
        void onSuccess();
        void onCanceled();
    }

    @Inject
    @AppId
    String appId;

    @Inject
    PrivacyPolicyManager privacyPolicyManager;

    @Inject
    LaunchActivityLifecycleObserver launchActivityLifecycleObserver;

    /**
     * Filled in by injection. The constructor rejects null, so every other method can read it
     * directly.
     */
    @Inject
    @Nullable
    PushConfig pushConfig;

    /**
     * Built once from the configured service class. It starts, stops and schedules update work for
     * that service.
     */
    private final PushServiceUseCase pushServiceUseCase;

    /**
     * Created on first use by getPushRepository and reused afterwards. Any call that reaches it
     * before the first registration fixes which context it was built from.
     */
    private PushRepository repository = null;

    /**
     * Dialogs read this field while they are being built, so setTheme changes only dialogs opened
     * after the call.
     */
    @NonNull private BuzzAdPushTheme theme = BuzzAdPushTheme.getDefault();

    /**
     * Holds the permission and settings subscriptions that are still running. Each one removes
     * itself when it ends, and unregister clears the rest.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * inject must run first because it is what sets pushConfig. Registering the observer casts the
     * application context to Application, so that context must be the Application object itself.
     */
    @VisibleForTesting
    BuzzAdPush() {
        getPushComponent().inject(this);
        if (pushConfig == null) {
            throw new IllegalStateException("PushConfig must be set before using BuzzAdPush");
        }
        pushServiceUseCase = new PushServiceUseCase(pushConfig.getPushServiceClass());

        final Context context = getPushComponent().context().getApplicationContext();
        ((Application) context).registerActivityLifecycleCallbacks(launchActivityLifecycleObserver);
    }

    /**
     * Lazy singleton. The first call runs the constructor, which can throw if no PushConfig was
     * injected.
     */
    public static BuzzAdPush getInstance() {
        if(instance == null) {
            instance = new BuzzAdPush();
        }
        return instance;
    }

    /**
     * Fetches the component from a shared provider map under a fixed key. A provider must already
     * be registered under that key before the first instance is created.
     */
    @VisibleForTesting
    PushComponent getPushComponent() {
        final String providerName = "BuzzAdBenefit";
        return ((PushComponentProvider) Injection.INSTANCE.getProviderMap().get(providerName)).getPushComponent();
    }

    /**
     * Static and separate from the singleton state, so it works without the injected component
     * having been set up.
     */
    public static void showRewardNotification(@NonNull Context context, @NonNull RewardNotificationConfig config, int amount) {
        new ShowRewardNotificationUseCase().execute(context, config, amount);
    }

    public void fetchPushHoursOptionIfNeeded(@NonNull Activity activity,
                                             @NonNull PushRepository.OnFetchResultListener onFetchResultListener) {
        getPushRepository(activity).fetchPushHoursOption(activity, onFetchResultListener);
    }

    public List<Integer> getPushHoursOption(@NonNull Activity activity) {
        return getPushRepository(activity).getPushHoursOption();
    }

    /**
     * Has a side effect as well as answering. When push is enabled, each call also makes sure the
     * periodic work is queued and the service is running.
     */
    public boolean isRegistered(Context context) {
        registerWorkerIfNeeded(context);
        return getPushRepository(context).isPushEnabled();
    }

    /**
     * The app id is appended so that different app ids get separate unique work entries.
     * cancelNotificationWork and unregister cancel work under this same name.
     */
    private String getUniqueWorkName() {
        return "com.zenvitec.buzzad.benefit.presentation.notification.work" + appId;
    }

    public void cancelNotificationWork(Context context) {
        WorkManager.getInstance(context).cancelUniqueWork(getUniqueWorkName());
    }

    /**
     * Fifteen minutes is the shortest interval WorkManager accepts for periodic work.
     */
    void enqueueNotificationWork(Context context) {
        final PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(NotificationWorker.class, 15, TimeUnit.MINUTES).build();
        // KEEP leaves any work already queued under this name in place. Repeated calls, including
        // each isRegistered call while push is enabled, therefore do not restart the schedule.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(getUniqueWorkName(), ExistingPeriodicWorkPolicy.KEEP, request);
    }

    /**
     * Asks for the notification permission and hands the result to handlePermissionStatus.
     * doFinally can run before subscribe returns if the source ends synchronously, while holder[0]
     * is still null. The null check covers that case, and the isDisposed check stops an already
     * finished subscription from being added to the set and kept there.
     */
    public void register(@NonNull Activity activity) {
        final PostNotificationPermissionHelper postNotificationPermissionHelper = BuzzAdBenefitBase.getInstance().getPostNotificationPermissionHelper();
        final Disposable[] holder = new Disposable[1];
        final Disposable disposable = postNotificationPermissionHelper.requestPostNotificationPermissionIfNeeded(true)
                .doFinally(() -> {
                    if (holder[0] != null) {
                        disposables.delete(holder[0]);
                    }
                })
                .subscribe(status -> onPostNotificationPermission(activity, postNotificationPermissionHelper, status),
                        throwable -> logPermissionError(throwable));
        holder[0] = disposable;

        if (!disposable.isDisposed()) {
            disposables.add(disposable);
        }
    }

    /**
     * Consent is checked first. If ads cannot be allocated yet, the consent UI decides whether the
     * flow continues or the listener is told the user cancelled.
     */
    public void registerWithDialog(@NonNull Activity activity, Boolean showStep1, @NonNull OnRegisterListener onRegisterListener) {
        if (!privacyPolicyManager.canAllocateAd()) {
            privacyPolicyManager.showConsentUI(activity, allowed -> {
                if (allowed) {
                    showRegisterFlow(activity, showStep1, onRegisterListener);
                } else {
                    onRegisterListener.onCanceled();
                }
            });
        } else {
            showRegisterFlow(activity, showStep1, onRegisterListener);
        }
    }

    /**
     * Same as the three-argument form with the intro step shown.
     */
    public void registerWithDialog(@NonNull Activity activity, @NonNull OnRegisterListener onRegisterListener) {
        registerWithDialog(activity, true, onRegisterListener);
    }

    /**
     * showStep1 is unboxed, so it must not be null. The setting-started event is tracked whichever
     * branch runs, including when the activity was already finishing and no dialog opened.
     */
    @VisibleForTesting
    void showRegisterFlow(@NonNull Activity activity, Boolean showStep1, @NonNull OnRegisterListener onRegisterListener) {
        if (showStep1) {
            showRegisterDialog(activity, onRegisterListener, getPushRepository(activity));
        } else {
            showRegisterStep2AfterFetch(activity, onRegisterListener, getPushRepository(activity));
        }
        trackSettingStarted();
    }

    /**
     * Does nothing while push is disabled. Enqueueing is harmless to repeat because of the KEEP
     * policy.
     */
    public void registerWorkerIfNeeded(@NonNull Context context) {
        final PushRepository pushRepository = getPushRepository(context);
        if(pushRepository.isPushEnabled()) {
            enqueueNotificationWork(context);
            startNotificationService(context);
        }
    }

    public void unregisterWithDialog(@NonNull Activity activity, @NonNull OnRegisterListener onRegisterListener) {
        showUnregisterDialog(activity, onRegisterListener);
    }

    /**
     * Cancels the service update work as well as stopping the service, so the scheduled work does
     * not start it again.
     */
    void stopNotificationService(Context context) {
        pushServiceUseCase.stopService(context);
        pushServiceUseCase.cancelServiceUpdateWork(context);
    }

    /**
     * Clearing the disposables last disposes any permission or settings request still in flight. A
     * late grant then cannot call onRegisterSuccess and turn push back on.
     */
    public void unregister(@NonNull Activity activity) {
        WorkManager.getInstance(activity).cancelUniqueWork(getUniqueWorkName());
        stopNotificationService(activity);
        getPushRepository(activity).setPushEnabled(false);
        showUnregisterCompleteToast(activity);
        disposables.clear();
    }

    public void setPushHours(@NonNull Activity activity, @NonNull List<Integer> hours) {
        getPushRepository(activity).setPushHours(hours);
    }

    public void setTheme(@NonNull BuzzAdPushTheme theme) {
        this.theme = theme;
    }

    /**
     * Step one of registration. A custom logo replaces the default header and hides the
     * notification preview. Otherwise the preview stays and gets the theme's reward icon.
     */
    @VisibleForTesting
    void showRegisterDialog(@NonNull Activity activity, @NonNull OnRegisterListener onRegisterListener, @NonNull PushRepository pushRepository) {
        if (activity.isFinishing()) {
            onRegisterListener.onCanceled();
            return;
        }

        View dialogView = activity.getLayoutInflater().inflate(R.layout.benefit_notiplus_view_settings_dialog, null);
        if (theme.getRegisterLogoImage() != BuzzAdPushTheme.DEFAULT_LOGO) {
            ImageView imageViewLogo = dialogView.findViewById(R.id.imageViewLogo);
            imageViewLogo.setImageResource(theme.getRegisterLogoImage());

            View notiPlusExpressionView = dialogView.findViewById(R.id.notificationLayout);
            notiPlusExpressionView.setVisibility(View.GONE);
        } else {
            ImageView rewardIcon = dialogView.findViewById(R.id.rewardIcon);
            rewardIcon.setImageResource(theme.getRewardIcon());
        }

        final TextView textViewTitle = dialogView.findViewById(R.id.textViewTitle);
        final TextView textViewMessage = dialogView.findViewById(R.id.textViewMessage);
        textViewTitle.setText(R.string.bz_notiplus_settings_dialog_register_step_1_title);
        textViewMessage.setText(R.string.bz_notiplus_settings_dialog_register_step_1_message);

        // The dialog cannot be dismissed with back or an outside tap. Closing always goes through
        // a button handler, so the listener is always told how the dialog ended.
        final Dialog dialog = createDialog(activity, dialogView);
        final TextView positiveButton = dialogView.findViewById(R.id.positiveButton);
        final TextView negativeButton = dialogView.findViewById(R.id.negativeButton);
        positiveButton.setOnClickListener(view -> onRegisterConfirmed(activity, onRegisterListener, pushRepository, dialog, view));
        negativeButton.setOnClickListener(view -> onRegisterCancelled(onRegisterListener, dialog, view));

        // Each button shows the theme color while enabled and the shared disabled text color
        // otherwise.
        final ColorStateList confirmTextStateList = createEnabledColorStateList(activity, theme.getColorConfirm());
        final ColorStateList cancelTextStateList = createEnabledColorStateList(activity, theme.getColorCancel());
        positiveButton.setTextColor(confirmTextStateList);
        negativeButton.setTextColor(cancelTextStateList);

        dialog.show();
    }

    private Dialog createDialog(@NonNull Activity activity, @NonNull View view) {
        final Dialog dialog = new Dialog(activity, R.style.Theme_Zenvitec_PushAlertDialog);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * The next step checks only whether the activity is finishing, not this dialog, so it can open
     * before this one is dismissed.
     */
    private void onRegisterConfirmed(Activity activity, OnRegisterListener onRegisterListener, PushRepository pushRepository, Dialog dialog, View v) {
        showRegisterStep2AfterFetch(activity, onRegisterListener, pushRepository);
        dialog.dismiss();
    }

    private static void onRegisterCancelled(OnRegisterListener onRegisterListener, Dialog dialog, View view) {
        onRegisterListener.onCanceled();
        dialog.dismiss();
    }

    /**
     * A failed fetch still opens the hour dialog. The dialog then lists whatever hour options the
     * repository already holds.
     */
    @VisibleForTesting
    void showRegisterStep2AfterFetch(@NonNull Activity activity, @NonNull OnRegisterListener onRegisterListener, @NonNull PushRepository pushRepository) {
        if (activity.isFinishing()) {
            onRegisterListener.onCanceled();
            return;
        }

        if (!pushRepository.needToFetch()) {
            showRegisterStep2Dialog(activity, onRegisterListener);
        } else {
            fetchPushHoursOptionIfNeeded(activity, new PushRepository.OnFetchResultListener() {
                @Override
                public void onFetchSuccess() {
                    showRegisterStep2Dialog(activity, onRegisterListener);
                }

                @Override
                public void onFetchFail() {
                    showRegisterStep2Dialog(activity, onRegisterListener);
                }
            });
        }
    }

    /**
     * Calendar.MONTH counts from zero, hence the +1. A date of March 5 gives MONTH 2, so the text
     * is formatted with 3 and 5.
     */
    private void showUnregisterCompleteToast(@NonNull Activity activity) {
        final Calendar now = Calendar.getInstance();
        final int month = now.get(Calendar.MONTH) + 1;
        final int dayOfMonth = now.get(Calendar.DAY_OF_MONTH);
        final Toast toast = Toast.makeText(activity,
                activity.getString(R.string.bz_notiplus_unregister_complete, month, dayOfMonth),
                Toast.LENGTH_SHORT);
        toast.show();
    }

    void showRegisterCompleteToast(@NonNull Activity activity) {
        final Calendar now = Calendar.getInstance();
        final int month = now.get(Calendar.MONTH) + 1;
        final int dayOfMonth = now.get(Calendar.DAY_OF_MONTH);
        final Toast toast = Toast.makeText(activity,
                activity.getString(R.string.bz_notiplus_register_complete, month, dayOfMonth),
                Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Uses the same layout as register step one, with unregister texts and button labels in place
     * of the register ones.
     */
    private void showUnregisterDialog(@NonNull Activity activity, @NonNull OnRegisterListener onRegisterListener) {
        final View dialogView = activity.getLayoutInflater().inflate(R.layout.benefit_notiplus_view_settings_dialog, null);
        if (theme.getUnregisterLogoImage() != BuzzAdPushTheme.DEFAULT_LOGO) {
            ImageView imageViewLogo = dialogView.findViewById(R.id.imageViewLogo);
            imageViewLogo.setImageResource(theme.getUnregisterLogoImage());

            View notiPlusExpressionView = dialogView.findViewById(R.id.notificationLayout);
            notiPlusExpressionView.setVisibility(View.GONE);
        } else {
            ImageView rewardIcon = dialogView.findViewById(R.id.rewardIcon);
            rewardIcon.setImageResource(theme.getRewardIcon());
        }

        final TextView textViewTitle = dialogView.findViewById(R.id.textViewTitle);
        final TextView textViewMessage = dialogView.findViewById(R.id.textViewMessage);
        textViewTitle.setText(R.string.bz_notiplus_settings_dialog_unregister_title);
        textViewMessage.setText(R.string.bz_notiplus_settings_dialog_unregister_message);

        final Dialog dialog = createDialog(activity, dialogView);
        final TextView positiveButton = dialogView.findViewById(R.id.positiveButton);
        final TextView negativeButton = dialogView.findViewById(R.id.negativeButton);
        positiveButton.setText(R.string.bz_notiplus_settings_dialog_unregister_confrim);
        negativeButton.setText(R.string.bz_notiplus_settings_dialog_unregister_cancel);
        positiveButton.setOnClickListener(view -> onUnregisterConfirmed(activity, onRegisterListener, dialog, view));
        negativeButton.setOnClickListener(view -> onUnregisterCancelled(onRegisterListener, dialog, view));

        final ColorStateList confirmTextStateList = createEnabledColorStateList(activity, theme.getColorConfirm());
        final ColorStateList cancelTextStateList = createEnabledColorStateList(activity, theme.getColorCancel());
        positiveButton.setTextColor(confirmTextStateList);
        negativeButton.setTextColor(cancelTextStateList);

        dialog.show();
    }

    /**
     * unregister runs before onSuccess, so the listener sees push already disabled and the toast
     * already shown.
     */
    private void onUnregisterConfirmed(Activity activity, OnRegisterListener onRegisterListener, Dialog dialog, View v) {
        unregister(activity);
        onRegisterListener.onSuccess();
        dialog.dismiss();
    }

    private static void onUnregisterCancelled(OnRegisterListener onRegisterListener, Dialog dialog, View view) {
        onRegisterListener.onCanceled();
        dialog.dismiss();
    }

    /**
     * Builds one checkbox per hour option. hours and checkBoxes are filled in the same loop, so
     * index i in one matches index i in the other. onStep2Confirmed relies on that pairing.
     */
    @VisibleForTesting
    void showRegisterStep2Dialog(@NonNull Activity activity, @NonNull OnRegisterListener onRegisterListener) {
        if (activity.isFinishing()) {
            onRegisterListener.onCanceled();
            return;
        }

        // Child checkboxes are added to layoutNotiPlusCheckbox, the same group that holds the
        // select-all box.
        final View dialogView = activity.getLayoutInflater().inflate(R.layout.benefit_notiplus_view_settings_dialog_register_step_2, null);
        final ViewGroup layoutNotiPlusCheckbox = dialogView.findViewById(R.id.layoutNotiPlusCheckbox);

        final AppCompatCheckBox allCheckBox = layoutNotiPlusCheckbox.findViewById(R.id.checkboxNotiPlusAll);
        // The checkbox tint uses the theme color when checked and the disabled color when
        // unchecked.
        final ColorStateList confirmCheckStateList = createCheckedColorStateList(activity, theme.getColorConfirm());
        CompoundButtonCompat.setButtonTintList(allCheckBox, confirmCheckStateList);
        final List<CheckBox> checkBoxes = new ArrayList<>();

        final PushHourParser parser = new PushHourParser(activity);
        final List<Integer> hours = new ArrayList<>();
        final List<Integer> pushHoursOption = getPushHoursOption(activity);
        // An empty option list gives a dialog with only the select-all box and no hour rows.
        for (int i = 0, size = pushHoursOption.size(); i < size; i++) {
            hours.add(pushHoursOption.get(i));
            final CheckBox checkBox =
                    (AppCompatCheckBox) activity.getLayoutInflater().inflate(R.layout.benefit_notiplus_view_settings_dialog_register_step_2_checkbox, null);
            CompoundButtonCompat.setButtonTintList(checkBox, confirmCheckStateList);
            checkBox.setText(parser.convertHourToString(pushHoursOption.get(i)));
            layoutNotiPlusCheckbox.addView(checkBox);
            checkBoxes.add(checkBox);
        }

        final Dialog dialog = createDialog(activity, dialogView);
        final TextView confirmButton = dialogView.findViewById(R.id.positiveButton);
        final TextView cancelButton = dialogView.findViewById(R.id.negativeButton);
        confirmButton.setOnClickListener(view -> onStep2Confirmed(hours, checkBoxes, activity, onRegisterListener, dialog, view));
        cancelButton.setOnClickListener(view -> onStep2Cancelled(onRegisterListener, dialog, view));

        final ColorStateList confirmTextStateList = createEnabledColorStateList(activity, theme.getColorConfirm());
        final ColorStateList cancelTextStateList = createEnabledColorStateList(activity, theme.getColorCancel());
        confirmButton.setTextColor(confirmTextStateList);
        cancelButton.setTextColor(cancelTextStateList);

        dialog.show();

        // The click listeners are attached after show. Toggling select-all sets every hour box to
        // match, then the confirm button is enabled only if at least one hour is checked.
        allCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAllChecked(allCheckBox.isChecked(), checkBoxes);
                updateConfirmButton(checkBoxes, confirmButton);
            }
        });

        // A single click re-derives the select-all state from all boxes. Unchecking one hour
        // therefore clears select-all, and checking the last unchecked hour sets it.
        for (CheckBox checkBox : checkBoxes) {
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateAllCheckBox(allCheckBox, checkBoxes);
                    updateConfirmButton(checkBoxes, confirmButton);
                }
            });
        }
    }

    private static void onStep2Cancelled(OnRegisterListener onRegisterListener, Dialog dialog, View view) {
        onRegisterListener.onCanceled();
        dialog.dismiss();
    }

    /**
     * Collects the checked hours in option order. With options 9, 12 and 18 and the last two
     * checked, it stores 12 and 18. onSuccess fires before register, so success here means hours
     * were saved, not that permission was granted or push enabled. That outcome arrives later
     * through handlePermissionStatus.
     */
    private void onStep2Confirmed(List<Integer> hours, List<CheckBox> checkBoxes, Activity activity, OnRegisterListener onRegisterListener, Dialog dialog, View view) {
        List<Integer> checkedHours = new ArrayList<>();
        for (int i = 0; i < hours.size(); i++) {
            if (checkBoxes.get(i).isChecked()) {
                checkedHours.add(hours.get(i));
            }
        }
        setPushHours(activity, checkedHours);
        onRegisterListener.onSuccess();
        register(activity);
        dialog.dismiss();
    }

    /**
     * Called only from onRegisterSuccess, so the enabled event is recorded only once permission is
     * granted.
     */
    private void trackEnabled() {
        new PushEventTracker().trackEvent(PushEventTracker.EventType.APP, PushEventTracker.EventName.ENABLED);
    }

    private void trackSettingStarted() {
        new PushEventTracker().trackEvent(PushEventTracker.EventType.APP, PushEventTracker.EventName.SETTING_STARTED);
    }

    private void setAllChecked(Boolean isChecked, List<CheckBox> checkBoxes) {
        for (CheckBox checkBox : checkBoxes) {
            checkBox.setChecked(isChecked);
        }
    }

    /**
     * Sets select-all to true only if every box is checked. For an empty list the loop never runs
     * and it becomes true.
     */
    private void updateAllCheckBox(CheckBox allCheckBox, List<CheckBox> checkBoxes) {
        boolean isAllChecked = true;
        for (CheckBox checkBox : checkBoxes) {
            if (!checkBox.isChecked()) {
                isAllChecked = false;
                break;
            }
        }
        allCheckBox.setChecked(isAllChecked);
    }

    /**
     * Enables confirm as soon as one box is checked. For an empty list it stays disabled.
     */
    private void updateConfirmButton(List<CheckBox> checkBoxes, TextView confirmButton) {
        boolean isEnabled = false;
        for (CheckBox checkBox : checkBoxes) {
            if (checkBox.isChecked()) {
                isEnabled = true;
                break;
            }
        }
        confirmButton.setEnabled(isEnabled);
    }

    /**
     * ColorStateList uses the first state set that matches. The not-enabled entry must come before
     * the wildcard, or the wildcard would also catch disabled buttons. A null customColor falls
     * back to the theme's primary color.
     */
    private ColorStateList createEnabledColorStateList(@NonNull Context context, @ColorRes Integer customColor) {
        final int primaryColor;
        if (customColor != null) {
            primaryColor = ContextCompat.getColor(context, customColor);
        } else {
            primaryColor = theme.colorPrimary(context);
        }

        final int[][] states = new int[2][];
        states[0] = new int[]{-android.R.attr.state_enabled};
        states[1] = StateSet.WILD_CARD;

        final int disabledColor = ContextCompat.getColor(context, R.color.bz_text_disabled);
        final int[] colors = new int[]{disabledColor, primaryColor};

        return new ColorStateList(states, colors);
    }

    /**
     * Same construction as the enabled variant, but keyed on the checked state. An unchecked box
     * takes the disabled color and a checked one takes the primary color.
     */
    private ColorStateList createCheckedColorStateList(@NonNull Context context, @ColorRes Integer customColor) {
        final int primaryColor;
        if (customColor != null) {
            primaryColor = ContextCompat.getColor(context, customColor);
        } else {
            primaryColor = theme.colorPrimary(context);
        }

        final int[][] states = new int[2][];
        states[0] = new int[]{-android.R.attr.state_checked};
        states[1] = StateSet.WILD_CARD;

        final int disabledColor = ContextCompat.getColor(context, R.color.bz_text_disabled);
        final int[] colors = new int[]{disabledColor, primaryColor};

        return new ColorStateList(states, colors);
    }

    /**
     * The preference store is keyed by the core app id rather than the injected appId field. The
     * context given on the first call is the one the store and parser are built with, and contexts
     * passed on later calls are ignored.
     */
    @VisibleForTesting
    @NotNull
    PushRepository getPushRepository(@NonNull Context context) {
        if (repository == null) {
            repository = new PushRepository(
                    new PreferenceStore(context, BuzzAdBenefitBase.getInstance().getCore().getAppId()),
                    new PushHourParser(context)
            );
        }
        return repository;
    }

    /**
     * Adapter so the subscribe callback can pass the activity and helper into the shared status
     * handling.
     */
    private void onPostNotificationPermission(Activity activity, PostNotificationPermissionHelper postNotificationPermissionHelper, GrantStatus status) throws Exception {
        handlePermissionStatus(activity, status, postNotificationPermissionHelper);
    }

    private static void logPermissionError(Throwable throwable) throws Exception {
        BuzzLog.e(TAG, "postNotificationPermissionHelper onError : " + throwable.getMessage());
    }

    /**
     * Granted goes straight to onRegisterSuccess. Any other status shows an alert whose positive
     * button opens the app settings and checks the status again when that returns. Negative and
     * cancel do nothing, and no listener is called on any of these paths.
     */
    private void handlePermissionStatus(Activity activity, GrantStatus status, PostNotificationPermissionHelper postNotificationPermissionHelper) {
        if (status == GrantStatus.GRANTED) {
            onRegisterSuccess(activity);
        } else {
            PermissionAlertDialog dialog = createPermissionAlertDialog(activity);
            dialog.show(activity, new PermissionAlertDialog.DialogEventListener() {
                @Override
                public void onPositiveButtonClick() {
                    // Same holder pattern as in register, so a settings subscription that ends
                    // synchronously is not left in the set.
                    final Disposable[] holder = new Disposable[1];
                    final Disposable disposable = postNotificationPermissionHelper.startAppSettings()
                            .doFinally(() -> {
                                if (holder[0] != null) {
                                    disposables.delete(holder[0]);
                                }
                            })
                            .subscribe(status -> handleStatus(activity, status),
                                    throwable -> logError(throwable));
                    holder[0] = disposable;
                    if (!disposable.isDisposed()) {
                        disposables.add(disposable);
                    }
                }

                @Override
                public void onNegativeButtonClick() {

                }

                @Override
                public void onCancel() {

                }

                // Only a grant coming back from settings enables push. Any other status ends the
                // flow without any further feedback.
                private void handleStatus(Activity activity, GrantStatus status) throws Exception {
                    if (status == GrantStatus.GRANTED) {
                        onRegisterSuccess(activity);
                    }
                }

                private static void logError(Throwable throwable) throws Exception {
                    BuzzLog.e(TAG, "postNotificationPermissionHelper onError : " + throwable.getMessage());
                }
            });
        }
    }

    /**
     * The service starts only when the use case reports it is needed. The update work is queued on
     * every call either way.
     */
    void startNotificationService(Context context) {
        if (pushServiceUseCase.isServiceStartNeeded(context)) {
            pushServiceUseCase.startService(context);
        }
        pushServiceUseCase.enqueueServiceUpdateWork(context);
    }

    /**
     * The enabled flag is saved before the work is queued, so a later isRegistered or
     * registerWorkerIfNeeded call sees push as on and keeps the schedule running.
     */
    private void onRegisterSuccess(Activity activity) {
        trackEnabled();
        getPushRepository(activity).setPushEnabled(true);
        enqueueNotificationWork(activity);
        startNotificationService(activity);
        showRegisterCompleteToast(activity);
    }

    /**
     * The message is formatted with the default push name string as its argument. The dialog's
     * accent uses the theme's primary color rather than the custom confirm color.
     */
    @VisibleForTesting
    PermissionAlertDialog createPermissionAlertDialog(Context context) {
        final String appName = context.getString(R.string.bz_push_default_name);
        final String title = context.getString(R.string.bz_push_post_notification_permission_dialog_title);
        final String message = context.getString(R.string.bz_push_post_notification_dialog_message, appName);
        final String manageSettingsMessage = context.getString(R.string.bz_push_post_notification_dialog_message_allow_permission);

        return new PermissionAlertDialog(title, message, manageSettingsMessage, theme.colorPrimary(context));
    }
}
