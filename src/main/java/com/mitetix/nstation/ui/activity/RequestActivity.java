/*
 * Runs a support request form with name, phone, email, inquiry text, a request type, an optional
 * campaign and up to five attached images, and submission stays off until the agreement box is
 * checked. On creation it fills the type labels from string resources and starts two GET requests
 * through RequestSender: one fills campaignIds, the other fills the agreement text. Picking the
 * savings type shows the campaign row. Picked images are copied into filesDir and their paths kept
 * in imagePaths, which the delete buttons and submitInquiry both use. Submit checks the fields and
 * formats, then POSTs everything to "/cs".
 */
package com.mitetix.nstation.ui.activity;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mitetix.nstation.R;
import com.mitetix.nstation.common.ApiPaths;
import com.mitetix.nstation.common.AppLog;
import com.mitetix.nstation.network.RequestSender;
import com.mitetix.nstation.ui.dialog.SingleChoiceDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestActivity extends AppCompatActivity {

    public SharedPreferences prefs;
    public TextView requestTypeText, adSelectText;
    public LinearLayout adSelectLayout;
    public EditText nameInput, phoneInput, emailInput, inquiryInput;
    /**
     * Maps each shown request type label to the code sent as "cstype". submitInquiry looks the
     * code up by the text in requestTypeText, so keys must equal the labels the pickers show. As a
     * HashMap, it gives the pickers its iteration order, not insertion order.
     */
    public HashMap<String, String> requestTypeCodes;
    /**
     * Maps a campaign name with its HTML removed to its campid. LinkedHashMap keeps the server
     * order for the picker. A repeated name keeps its first position but takes the last id.
     */
    public LinkedHashMap<String, Integer> campaignIds;
    public String requestType = null, selectedCampaign = null;
    /**
     * Paths of the image copies under filesDir, capped at five by pickImages and onActivityResult,
     * sent as "uploadfiles[]".
     */
    public ArrayList<String> imagePaths;
    public ProgressDialog progressDialog;

    /**
     * The collections are built here so they already exist before onCreate sets up the listeners
     * and requests that read them.
     */
    public RequestActivity() {
        requestTypeCodes = new HashMap<>();
        campaignIds = new LinkedHashMap<>();
        imagePaths = new ArrayList<>();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        prefs = getSharedPreferences("NStationSDK", MODE_PRIVATE);
        // Read once and captured by both picker listeners, so a change to the preference only
        // applies the next time the activity is created.
        boolean preferSystemDialog = prefs.getBoolean("PREFER_SYSTEM_DIALOG", false);
        setContentView(R.layout.activity_quest);

        requestTypeCodes.put(getString(R.string.ns_request_type_participate), "join");
        requestTypeCodes.put(getString(R.string.ns_request_type_savings), "reward");
        requestTypeCodes.put(getString(R.string.ns_request_type_service_obstacle), "error");
        requestTypeCodes.put(getString(R.string.ns_request_type_etc), "etc");

        findViewById(R.id.iv_back).setOnClickListener(this::onBackClicked);

        TextView title = findViewById(R.id.tv_title);
        title.setText(getString(R.string.ns_use_request));

        // 광고 선택 init
        adSelectLayout = findViewById(R.id.ll_ad_select);
        // Stays hidden until setRequestType picks the savings type; onSubmitClicked only asks for
        // a campaign while this row is visible.
        adSelectLayout.setVisibility(View.GONE);

        // 요청유형 선택
        requestTypeText = findViewById(R.id.tv_request_type);
        ((LinearLayout) findViewById(R.id.ll_request_type)).setOnClickListener(v -> this.showRequestTypePicker(preferSystemDialog, v));

        nameInput = findViewById(R.id.et_name);
        phoneInput = findViewById(R.id.et_phone_number);
        emailInput = findViewById(R.id.et_email);

        inquiryInput = findViewById(R.id.et_input_inquiry);

        // 광고 선택
        adSelectText = findViewById(R.id.tv_ad_select);
        adSelectLayout.setOnClickListener(v -> this.showCampaignPicker(preferSystemDialog, v));

        findViewById(R.id.iv_attach).setOnClickListener(this::pickImages);

        CheckBox checkBox = findViewById(R.id.cb_agree);

        TextView negativeButton = findViewById(R.id.tv_negative);
        TextView positiveButton = findViewById(R.id.tv_positive);

        // Submit follows the checkbox state; its state before the first change comes from the
        // layout.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> positiveButton.setEnabled(isChecked));

        negativeButton.setOnClickListener(this::onCloseClicked);
        positiveButton.setOnClickListener(this::onSubmitClicked);

        // 캠페인 로딩
        loadCampaigns();

        // 동의서 로딩
        loadAgreeContents();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10000 is the request code pickImages uses; a cancelled pick or any other code is
        // ignored.
        if (resultCode == RESULT_OK && requestCode == 10000) {
            ClipData clipData = data.getClipData();

            int total;

            // A single pick comes in getData with no ClipData, while several picks come as
            // ClipData items, e.g. three picks give total 3.
            if (clipData == null) {
                total = 1;
            } else {
                total = clipData.getItemCount();
            }

            LayoutInflater inflater = LayoutInflater.from(this);
            LinearLayout linearLayout = findViewById(R.id.ll_screenshot);

            // The limit applies to the whole batch before any copying: with 3 attached and 3
            // picked, 6 > 5 rejects all three rather than keeping two.
            if (imagePaths.size() + total > 5) {
                Toast.makeText(this, R.string.ns_max_image_5, Toast.LENGTH_LONG).show();
                return;
            }

            for (int i = 0; i < total; i++) {

                Uri picture;
                if (clipData == null) {
                    picture = data.getData();
                } else {
                    picture = clipData.getItemAt(i).getUri();
                }

                // Picks whose query returns no row or no DATA column are skipped. The DATA
                // value's last segment becomes the copy's file name.
                Cursor cursor = getContentResolver().query(picture, null, null, null, null);
                if (cursor == null) {
                    continue;
                }
                int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (!cursor.moveToNext() || dataIndex < 0) {
                    cursor.close();
                    continue;
                }
                String path = cursor.getString(dataIndex);
                cursor.close();

                File dst = null;
                try {
                    // The substring keeps the leading slash, e.g. "/IMG_1.jpg", which File(parent,
                    // child) still resolves inside its parent. Each pick gets its own folder under
                    // filesDir, so picks with the same name do not share a file.
                    String fileName = path.substring(path.lastIndexOf("/"));
                    File dir = new File(getApplicationContext().getFilesDir(), String.valueOf(System.nanoTime()));
                    dir.mkdirs();
                    dst = new File(dir, fileName);
                    InputStream inputStream = getContentResolver().openInputStream(picture);

                    if (inputStream != null) {
                        try {
                            OutputStream os = new FileOutputStream(dst);
                            try {
                                byte[] buffer = new byte[1024];
                                int length;

                                // Copies in 1 KB chunks until read returns -1. The nested finally
                                // blocks close the output and then the input, even when a read or
                                // write throws.
                                while ((length = inputStream.read(buffer)) > 0) {
                                    os.write(buffer, 0, length);
                                }

                            } finally {
                                os.close();
                            }
                        } finally {
                            inputStream.close();
                        }
                    }
                } catch (Exception e) {
                    // Any failure while creating or copying deletes the partial copy and skips
                    // only this pick; the other picks in the batch go on.
                    e.printStackTrace();
                    if (dst != null) {
                        dst.delete();
                    }
                    continue;
                }

                String imagePath = dst.getPath();

                File file = new File(imagePath);

                // 1048576 bytes is 1 MB. A larger copy is neither shown nor added to imagePaths,
                // and the toast appears once for each such image.
                if (file.length() > 1048576) {
                    Toast.makeText(this, R.string.ns_max_image_size_1mb, Toast.LENGTH_LONG).show();
                    continue;
                }

                // The path is added only after the size check, so each entry in imagePaths has
                // exactly one row in the layout.
                ConstraintLayout constraintLayout =
                        (ConstraintLayout) inflater.inflate(R.layout.item_screenshot, null, false);
                linearLayout.addView(constraintLayout);

                imagePaths.add(imagePath);

                ImageView image = constraintLayout.findViewById(R.id.iv_screenshot);
                try {
                    // The preview is decoded from the picked Uri, not from the copy. If decoding
                    // fails, the row has no preview but the image stays attached.
                    image.setImageBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), picture));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                ImageView delete = constraintLayout.findViewById(R.id.iv_screenshot_delete);
                // The listener holds on to this row and its path, so deleting it removes exactly
                // this row and its path entry.
                delete.setOnClickListener(v -> removeImage(linearLayout, constraintLayout, imagePath, v));
            }
        }
    }

    /**
     * Sends a GET to the campaigns path with userid, mkey and mckey. The callback fills
     * campaignIds from the "camp" array. A failure, a parse error or an empty array leaves the map
     * empty, and showCampaignPicker then only shows a toast.
     */
    public final void loadCampaigns() {

        RequestSender campaignsRequest = new RequestSender(prefs);
        campaignsRequest.url = campaignsRequest.baseUrl + ApiPaths.campaigns;
        campaignsRequest.method = "GET";
        campaignsRequest.callback = (result, obj) -> {

            if (!result) {
                AppLog.error("RequestActivity", "getCampList error");
                return;
            }

            try {
                AppLog.debug("RequestActivity", "obj length:" + obj.toString().length());
                JSONObject jsonResult = new JSONObject(obj.toString());

                JSONArray campaigns = jsonResult.optJSONArray("camp");

                if (campaigns == null || campaigns.length() <= 0) {
                    return;
                }

                for (int i = 0; i < campaigns.length(); i++) {
                    JSONObject jsonObject = campaigns.getJSONObject(i);
                    // Html.fromHtml removes markup and turns entities into characters, e.g. "A
                    // &amp; B" becomes "A & B". The result is both the picker label and the key
                    // looked up at submit. A missing campid is stored as -1.
                    campaignIds.put(Html.fromHtml(jsonObject.optString("name", "")).toString(), jsonObject.optInt("campid", -1));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        };
        campaignsRequest.params.put("userid", campaignsRequest.userId);
        campaignsRequest.params.put("mkey", campaignsRequest.mKey);
        campaignsRequest.params.put("mckey", campaignsRequest.mcKey);
        campaignsRequest.send();
    }

    /**
     * Fills tv_agree_contents with cs_agree_contents shown as HTML. A missing key gives an empty
     * string and so a blank text. A failed request leaves the view as the layout set it.
     */
    public final void loadAgreeContents() {

        RequestSender agreeContentsRequest = new RequestSender(prefs);
        agreeContentsRequest.url = agreeContentsRequest.baseUrl + ApiPaths.agreeContents;
        agreeContentsRequest.method = "GET";
        agreeContentsRequest.callback = (result, obj) -> {

            if (!result) {
                AppLog.error("RequestActivity", "getAgreeContents error");
                return;
            }

            try {
                AppLog.debug("RequestActivity", "obj length:" + obj.toString().length());
                JSONObject jsonResult = new JSONObject(obj.toString());
                String agreeContents = jsonResult.optString("cs_agree_contents");
                TextView agreeContentsText = findViewById(R.id.tv_agree_contents);
                agreeContentsText.setText(Html.fromHtml(agreeContents));

            } catch (Exception e) {
                e.printStackTrace();
            }

        };
        agreeContentsRequest.params.put("userid", agreeContentsRequest.userId);
        agreeContentsRequest.params.put("mkey", agreeContentsRequest.mKey);
        agreeContentsRequest.params.put("mckey", agreeContentsRequest.mcKey);
        agreeContentsRequest.send();
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void pickImages(View v) {
        // This only blocks opening the picker once five images are attached; a batch that would
        // pass five is rejected later in onActivityResult.
        if (imagePaths.size() >= 5) {
            Toast.makeText(this, R.string.ns_max_image_5, Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        // setType allows any image, and EXTRA_MIME_TYPES narrows the choice to JPEG and PNG in
        // pickers that honour it.
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
        startActivityForResult(intent, 10000);
    }

    private void onSubmitClicked(View v) {

        int length = Toast.LENGTH_SHORT;
        int strRid = R.string.ns_enter_all;
        // An unset type or campaign is found by comparing the shown text with its placeholder
        // string, and the campaign is only checked while its row is visible. Any gap shows
        // ns_enter_all as a long toast, while format errors below use a short one.
        if (nameInput.getText().toString().isEmpty() ||
                phoneInput.getText().toString().isEmpty() ||
                emailInput.getText().toString().isEmpty() ||
                inquiryInput.getText().toString().isEmpty() ||
                requestTypeText.getText().equals(getString(R.string.ns_request_type_select)) ||
                (adSelectLayout.getVisibility() == View.VISIBLE && adSelectText.getText().equals(getString(R.string.ns_ad_select)))) {

            length = Toast.LENGTH_LONG;

        } else {
            // Needs 01, then 0, 1 or 6 to 9, then 3 or 4 digits, then 4 digits. For example,
            // "01012345678" (010, 1234, 5678) and "0161234567" (016, 123, 4567) both match. The
            // input is not trimmed, so dashes or spaces fail.
            boolean phoneNumberValid = Pattern.matches("^01(?:0|1|[6-9])(?:\\d{3}|\\d{4})\\d{4}$", phoneInput.getText().toString());

            if (!phoneNumberValid) {
                strRid = R.string.ns_not_phone_form;
            } else {
                // The email is trimmed here and again when sent, so spaces around it pass; phone,
                // name and content are sent exactly as typed.
                String email = emailInput.getText().toString().trim();
                boolean isValidEmail = Patterns.EMAIL_ADDRESS.matcher(email).matches();

                if (!isValidEmail) {
                    strRid = R.string.ns_not_email_form;
                } else {
                    submitInquiry();
                    return;
                }
            }
        }

        Toast.makeText(this, strRid, length).show();
    }

    private void onRequestTypeSelected(String type) {
        setRequestType(type);
    }

    /**
     * Confirming the success dialog closes the form.
     */
    private void onConfirmDialogClick(DialogInterface dialog, int which) {
        finish();
    }

    private void onCloseClicked(View v) {
        finish();
    }

    /**
     * ArrayList.remove(Object) drops only the first entry equal to this path.
     */
    private void removeImage(LinearLayout linearLayout, ConstraintLayout constraintLayout, String imagePath, View v) {
        linearLayout.removeView(constraintLayout);
        imagePaths.remove(imagePath);
    }

    /**
     * Shows a spinner, which the callback dismisses first on both success and failure. The type
     * code and campid are looked up by the shown text. campid is 0 when that text matches no
     * campaign name, such as the placeholder.
     */
    public final void submitInquiry() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.ns_plz_wait));
        progressDialog.show();

        String rcode = requestTypeCodes.get(requestTypeText.getText().toString());
        int adSelectIndex = 0;
        // The null check keeps a missing key from unboxing a null Integer into int.
        if (campaignIds.get(adSelectText.getText().toString()) != null) {
            adSelectIndex = campaignIds.get(adSelectText.getText().toString());
        }

        RequestSender requestSender = new RequestSender(prefs);
        String url = requestSender.baseUrl + "/cs";
        requestSender.url = url;
        requestSender.method = "POST";
        requestSender.callback = (result, obj) -> {

            progressDialog.dismiss();

            if (!result) {
                AppLog.error("RequestActivity", "getCS error");
                String errMsg = obj.toString();

                // Only a failure message containing "Timeout" shows a toast; other failures are
                // just logged. In both cases the form stays open and filled in.
                if (errMsg.contains("Timeout")) {
                    Toast.makeText(this, R.string.ns_work_time_exceeded, Toast.LENGTH_LONG).show();
                }
                return;

            }

            try {
                AppLog.debug("RequestActivity", "obj length:" + obj.toString().length());

                // Not cancelable, so the confirm button, which closes the activity, is the only
                // way to leave the dialog.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.ns_notice)
                        .setMessage(R.string.ns_inquiry_done)
                        .setPositiveButton(R.string.ns_confirm, this::onConfirmDialogClick)
                        .setCancelable(false)
                        .show();

            } catch (Exception e) {
                e.printStackTrace();
            }

        };
        requestSender.params.put("mkey", requestSender.mKey);
        requestSender.params.put("mckey", requestSender.mcKey);
        requestSender.params.put("userid", requestSender.userId);
        requestSender.params.put("email", emailInput.getText().toString().trim());
        requestSender.params.put("tel", phoneInput.getText().toString());
        requestSender.params.put("cstype", rcode);
        requestSender.params.put("campid", adSelectIndex);
        requestSender.params.put("name", nameInput.getText().toString());
        requestSender.params.put("content", inquiryInput.getText().toString());
        // The whole list of copy paths goes in as a single parameter value.
        requestSender.params.put("uploadfiles[]", imagePaths);
        requestSender.send();
    }

    private void showCampaignPicker(boolean preferSystemDialog, View v) {

        // While campaignIds is empty, a toast is shown instead of an empty dialog.
        if (campaignIds.size() < 1) {
            Toast.makeText(this, R.string.ns_not_campaign, Toast.LENGTH_LONG).show();
            return;
        }

        if (preferSystemDialog) {
            String[] items = campaignIds.keySet().toArray(new String[0]);

            // indexOf gives -1 when nothing has been chosen yet, and setSingleChoiceItems then
            // checks no item.
            int index = Arrays.asList(items).indexOf(selectedCampaign);

            new AlertDialog.Builder(this, R.style.AppCompatAlertDialog)
                    .setTitle(getString(R.string.ns_participation_campaign))
                    .setSingleChoiceItems(items, index, (dialog, which) -> this.onCampaignChosen(items, dialog, which)).show();
        } else {
            SingleChoiceDialog dialog = new SingleChoiceDialog(
                    this,
                    getString(R.string.ns_participation_campaign),
                    campaignIds.keySet().toArray(new String[0]),
                    selectedCampaign,
                    this::setSelectedCampaign
            );
            dialog.show();
        }
    }

    /**
     * Updates selectedCampaign together with the shown text, so the next picker opens with this
     * campaign checked, just as onCampaignChosen does.
     */
    private void setSelectedCampaign(String campaign) {
        adSelectText.setText(selectedCampaign = campaign);
    }

    private void onCampaignChosen(String[] items, DialogInterface dialog, int which) {
        adSelectText.setText(selectedCampaign = items[which]);
        dialog.dismiss();
    }

    private void showRequestTypePicker(boolean preferSystemDialog, View v) {
        // Built again on each open from the map's key set, so the order follows HashMap iteration.
        String[] items = requestTypeCodes.keySet().toArray(new String[0]);

        if (preferSystemDialog) {
            new AlertDialog.Builder(this, R.style.AppCompatAlertDialog)
                    .setTitle(getString(R.string.ns_request_type_select))
                    .setSingleChoiceItems(items, Arrays.asList(items).indexOf(requestType), (dialog, which) -> this.onRequestTypeChosen(items, dialog, which)).show();
        } else {

            SingleChoiceDialog dialog = new SingleChoiceDialog(
                    this,
                    getString(R.string.ns_request_type_select),
                    items,
                    requestType,
                    this::onRequestTypeSelected
            );
            dialog.show();
        }
    }

    private void onRequestTypeChosen(String[] items, DialogInterface dialog, int which) {
        setRequestType(items[which]);
        dialog.dismiss();
    }

    /**
     * Only the savings label shows the campaign row. Switching to another type hides the row but
     * keeps selectedCampaign and the text in adSelectText.
     */
    public final void setRequestType(String type) {
        requestType = type;
        requestTypeText.setText(requestType);
        if (requestType.equals(getString(R.string.ns_request_type_savings))) {
            adSelectLayout.setVisibility(View.VISIBLE);
        } else {
            adSelectLayout.setVisibility(View.GONE);
        }
    }
}
