/*
 * Shows a form that lets the owner reconfirm one listing's key fields (price or rent, deposit,
 * maintenance, negotiability, availability date, key holder and some amenities) and post them
 * back, and also shows and uploads the listing's photos. onCreate reads a PropertyItem from the
 * PROPERTY extra and then runs four steps in order. It binds views (which also starts the photo
 * fetch), shows the sections for the product type, attaches listeners, then fills the inputs from
 * the item. On submit, validateForm runs the checks for that type. Then either buildUpdateMap is
 * posted in one request, or, for PG, one request per active room type is chained and availableFrom
 * follows last. Photo state lives in shared AppController fields: currentPropertyId,
 * uploadedImageNames and uploadImagePath. The camera and gallery flows upload through AsyncTasks
 * and then re-fetch the server list.
 */
package com.selrezo.app.activities;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.google.gson.Gson;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.HintSpinnerAdapter;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.FlowRadioGroup;
import com.selrezo.app.utilities.PriceFormatter;
import com.selrezo.app.utilities.ApiUrls;


import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.darsh.multipleimageselect.models.Image;

/**
 * DatePickerFragment casts its host activity to this class, so the picker only works while shown
 * from this screen.
 */
public class ReactivationPropertyActivity extends BaseActivity {
    private static final String TAG = "ReactivationPropertyActivity";
    /**
     * Permission request codes, matched in onRequestPermissionsResult; permission results and
     * activity results arrive in separate callbacks, so pickImagesRequestCode sharing the value 1
     * with REQUEST_GALLERY does not mix them up.
     */
    private final int REQUEST_GALLERY = 1;
    private final int REQUEST_CAMERA = 2;
    /**
     * Request code for the album picker started in openGalleryPicker; the camera capture uses the
     * literal 100 in both openCamera and onActivityResult instead.
     */
    private static int pickImagesRequestCode = 1;
    /**
     * Output target handed to the camera app. Being static, it is kept by the class rather than
     * the instance, and onActivityResult takes the file name from its path to find the written
     * picture.
     */
    private static Uri cameraImageUri;
    /**
     * Listing being edited, assigned in onCreate from the PROPERTY extra; the form methods read it
     * without null checks, so none of them may run before onCreate assigns it.
     */
    PropertyItem property;
    // ── View slots ──
    private ImageView backButton;
    /**
     * Price row and its input, shown for BUY, COMMERCIAL_BUY and PLOT; priceRequiredError is the
     * empty-or-zero message and priceErrorText shows the PriceFormatter text for the typed amount.
     */
    private RelativeLayout priceRow;
    private AppCompatEditText priceInput;
    private TextView priceRequiredError, priceErrorText;
    private RelativeLayout priceLayout;
    private TextView sizeLabel;
    private RelativeLayout rentNegotiableRow;
    /**
     * Rent and deposit inputs used for RENT, FLATMATE and COMMERCIAL_RENT; validateRentDeposit
     * compares them and writes its message into depositRequiredError.
     */
    private AppCompatEditText rentInput, depositInput;
    private TextView rentRequiredError, rentErrorText;
    private RelativeLayout rentLayout;
    private RelativeLayout depositLayout;
    private RelativeLayout depositNegotiableRow;

    /**
     * This yes/no pair is reused by type: rent negotiable for RENT and FLATMATE, deposit
     * negotiable for COMMERCIAL_RENT, price negotiable for COMMERCIAL_BUY; buildUpdateMap turns it
     * into negotiableFlag.
     */
    private RadioButton negotiableYesRadio, negotiableNoRadio;
    private TextView depositRequiredError, depositErrorText;

    private LinearLayout priceNegotiableSection;
    private TextView negotiableLabel, areaLabel;

    private LinearLayout availabilitySection;

    /**
     * One container per PG occupancy (SINGLE, DOUBLE, THREE, FOUR); loadRoomTypes makes a
     * container visible when the listing has an active entry for that occupancy.
     */
    private LinearLayout singleRoomLayout, doubleRoomLayout, threeRoomLayout, fourRoomLayout;

    private RelativeLayout singleRentLayout, doubleRentLayout, threeRentLayout, fourRentLayout;
    private RelativeLayout singleDepositLayout, doubleDepositLayout, threeDepositLayout, fourDepositLayout;

    /**
     * Per-occupancy rent and deposit inputs with their layouts and error texts; each set is
     * validated by validateRoomField and serialised by buildRoomTypeJson.
     */
    private AppCompatEditText singleRentInput, doubleRentInput, threeRentInput, fourRentInput;
    private TextView singleRentRequiredError, doubleRentRequiredError, threeRentRequiredError, fourRentRequiredError;
    private TextView singleDepositRequiredError, doubleDepositRequiredError, threeDepositRequiredError, fourDepositRequiredError;
    private AppCompatEditText singleDepositInput, doubleDepositInput, threeDepositInput, fourDepositInput;
    private TextView singleRentErrorText, doubleRentErrorText, threeRentErrorText, fourRentErrorText;
    private TextView singleDepositErrorText, doubleDepositErrorText, threeDepositErrorText, fourDepositErrorText;

    private LinearLayout negotiableSection;
    private RadioButton maintenanceIncludedRadio, maintenanceExtraRadio;
    private TextView maintenanceRequiredError, maintenanceErrorText;
    private RelativeLayout maintenanceLayout;
    /**
     * Checking the extra option in this group shows maintenanceRow and checking the included
     * option hides it; buildUpdateMap and validateMaintenance only use maintenanceInput while that
     * row is visible.
     */
    private RadioGroup maintenanceGroup;
    private RelativeLayout maintenanceRow;
    private AppCompatEditText maintenanceInput;

    private ConstraintLayout nonVegSection;
    private RadioButton nonVegYesRadio, nonVegNoRadio;

    private ConstraintLayout gatedSecuritySection;
    private RadioButton gatedSecurityYesRadio, gatedSecurityNoRadio;

    private ConstraintLayout gymSection;
    private RadioButton gymYesRadio, gymNoRadio;

    private RelativeLayout dateLayout;

    private LinearLayout keyHolderSection;
    /**
     * Holds the four availability radios; the radios' own listeners set availableFrom, and
     * applyPickedDate and clearRoomSelection check or clear the group directly.
     */
    private FlowRadioGroup availabilityGroup;
    private RadioButton availableNowRadio, availableIn7DaysRadio, availableIn15DaysRadio, pickDateRadio;

    private LinearLayout pgLayout;
    /**
     * Key-holder choice; populateKeyHolder selects an entry by fixed position, and buildUpdateMap
     * maps the selected text back to a key through KeyHolderType.find.
     */
    private Spinner keyHolderSpinner;
    /**
     * When checked, the spinner is locked on position 2 and validateRoomKeyHolder passes no matter
     * what is selected.
     */
    private CheckBox keyHolderNotApplicableBox;
    private TextView keyHolderError;

    private AppCompatButton submitButton;
    private RadioGroup nonVegGroup, gatedSecurityGroup, gymGroup;

    /**
     * Second yes/no pair: rent negotiable for COMMERCIAL_RENT and price negotiable for PLOT,
     * turned into rentNegotiableFlag or plotNegotiableFlag in buildUpdateMap.
     */
    private RadioButton rentNegotiableYesRadio, rentNegotiableNoRadio;
    private TextView priceLabel, facingLabel;

    /**
     * Adapter behind keyHolderSpinner, built from KeyHolderType.getList() with the hint "Select";
     * validateRoomKeyHolder fails while the selected item's text equals this hint.
     */
    HintSpinnerAdapter roomTypeAdapter;

    private CardView photoCardView;
    /**
     * Seven thumbnail slots filled in order by showUploadedImage; tapping any of them or the
     * overlay opens NBPostPropertyPhotoActivity.
     */
    ImageView photoSlot1;
    ImageView photoSlot2;
    ImageView photoSlot3;
    ImageView photoSlot4;
    ImageView photoSlot5;
    ImageView photoSlot6;
    ImageView photoSlot7;
    /**
     * Overlay shown only once the seventh slot is filled, marking that there may be more photos
     * than slots.
     */
    ImageView morePhotosOverlay;
    TextView uploadedImagesLabel;
    TextView galleryButton;
    LinearLayout cameraButton;

    /**
     * Builds the target file for a camera capture. From Android 11 on it uses the app's own
     * external pictures folder, and on older versions an "Android File Upload" folder under the
     * public pictures folder. It returns null when the folder cannot be made or when type is not
     * 1. onActivityResult rebuilds the same folder by itself, so the two choices must stay alike.
     */
    private static File createImageFile(int type, Context context) {
        File storageDir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11+ : Save in app-specific external storage
            storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        } else {
            storageDir = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    "Android File Upload"
            );
        }
        // A null result here goes up through getImageUri to openCamera, which shows the
        // upload-failed toast instead of starting the camera.
        if (!storageDir.exists()) {
            boolean success = storageDir.mkdirs();
            if (!success) {
                CrashLogger.logVerbose("jsmith", "Oops! Failed create Android File Upload directory");
                return null;
            }
        }

        // The name has only one-second precision, so two captures in the same second get the same
        // file name, e.g. IMG_<date>_<time>.jpg.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        if (type == 1) {
            return new File(storageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        }
        return null;
    }

    /**
     * Prefill for the residential maintenance amount: empty when maintenance is included.
     * Otherwise the stored text loses the rupees_symbol string, commas and spaces, e.g. "<symbol>
     * 2,500" becomes "2500", which validateMaintenance can parse.
     */
    private String getMaintenanceAmountText() {
        if (property.isMaintenanceIncluded()) return "";
        return property.getMaintenanceAmount()
                .replace(AppController.getInstance().getString(R.string.rupees_symbol), "")
                .replace(",", "").replace(" ", "");
    }

    /**
     * Same cleanup as getMaintenanceAmountText but for the commercial maintenance cost, and it
     * returns empty unless maintenance is marked extra.
     */
    private String getMaintenanceCostText() {
        if (!property.isMaintenanceExtra()) return "";
        return property.getMaintenanceCost()
                .replace(AppController.getInstance().getString(R.string.rupees_symbol), "")
                .replace(",", "").replace(" ", "");
    }

    /**
     * Reads one numeric field from the first roomTypes entry whose occupancy matches while
     * ignoring case, without looking at "active". A matching entry with no such key gives "0",
     * because optLong falls back to 0. No match, an unknown field name or any exception gives "".
     */
    private String findRoomTypeValue(String roomType, String field) {
        String rent = "";
        String date = "";
        try {
            JSONArray roomTypes = property.getRoomTypes();
            for (int i = 0; i < roomTypes.length(); i++) {
                if (roomTypes.getJSONObject(i).optString("occupancy").equalsIgnoreCase(roomType)) {
                    if (field.equals("rent")) {
                        rent = String.valueOf(roomTypes.getJSONObject(i).optLong("rent"));
                        return rent;
                    } else if (field.equals("deposit")) {
                        date = String.valueOf(roomTypes.getJSONObject(i).optLong("deposit"));
                        return date;
                    }
                }
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
            CrashLogger.logDebug(TAG, "restoreDataPgSingle: Exception " + e + " " + e.getMessage());
        }
        return rent;
    }

    /**
     * Reloads the shared list of photo names for currentPropertyId. It clears the list at once and
     * refills it only when the response arrives, so views drawn in between see an empty list. On
     * success it may redraw the thumbnails through displayServerImages.
     */
    private void fetchPhotosFromServer() {
        CrashLogger.logError("jsmith", "getPhotosFromServer ");
            AppController.getInstance().uploadedImageNames.clear();
            new ApiRequestHandler() {
                @Override
                public void onJsonResponse(JSONObject response) {
                }


                @Override
                public String getUrl() {
                    // currentPropertyId must already be set, which is why onCreate assigns it
                    // before bindViews starts this fetch.
                    return ApiUrls.v1ImagesUrl + AppController.getInstance().currentPropertyId;
                }

                @Override
                public Map<String, String> buildParams() {
                    Map<String, String> params = super.buildParams();
                    return params;
                }

                @Override
                public void onStringResponse(String response) {
                    CrashLogger.logError("jsmith", "onResponse getPhotosFromServer " + response);
                    // A null body shows a retry toast and leaves the list empty, since it was
                    // cleared before the request.
                    if (response == null) {
                        AppUtilities2.getInstance().showToastAtOffset("Error,Please try again", ReactivationPropertyActivity.this, 60);
                        return;
                    }

                    try {
                        // Each data entry holds an imagesMap string that is itself JSON; only its
                        // "original" name is kept. A missing key throws JSONException, which is
                        // caught, and the names added before it stay in the list.
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject dataObject = dataArray.getJSONObject(i);
                            String imagesMapString = dataObject.getString("imagesMap");
                            JSONObject imagesMap = new JSONObject(imagesMapString);
                            String original = imagesMap.getString("original");
                            AppController.getInstance().uploadedImageNames.add(original);
                        }

                        // With more than three photos and photosUploaded still false, the whole
                        // photo card is hidden. Otherwise photosUploaded becomes true, so every
                        // later fetch shows the card and draws the thumbnails; e.g. a first fetch
                        // of five photos hides it, and a first fetch of two shows it.
                        if (dataArray.length() > 3 && !photosUploaded) {
                            photoCardView.setVisibility(View.GONE);
                        } else {
                            photosUploaded = true;
                            photoCardView.setVisibility(View.VISIBLE);
                            displayServerImages();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        CrashLogger.logException(e);
                    }
                }
            }.postFormForString(0);
    }

    /**
     * Sale-price prefill: BUY and PLOT use getCost(). COMMERCIAL_BUY uses getPriceDouble() cut to
     * an int, so 4500000.75 gives "4500000", and zero or less gives "". Any other type gives "".
     */
    private String getPriceForSale() {
        String cost = "";
        try {
            if (property.getProductType() == PropertyItem.ProductType.BUY || property.getProductType() == PropertyItem.ProductType.PLOT) {
                cost = String.valueOf(property.getCost());
            } else if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_BUY) {
                if (property.getPriceDouble() > 0) {
                    cost = String.valueOf((int) property.getPriceDouble());
                } else {
                    return "";
                }
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
            CrashLogger.logDebug(TAG, "getPrice: exception " + e);
        }
        return cost;
    }

    /**
     * Rent prefill. RENT, FLATMATE and COMMERCIAL_RENT use getRentLong(), and a null or
     * non-positive value leaves "". PG gives "". Other types strip the display price text instead.
     */
    private String getRentForLease() {
        String rent = "";
        if (property.getProductType() == PropertyItem.ProductType.RENT
                || property.getProductType() == PropertyItem.ProductType.FLATMATE
                || property.getProductType() == PropertyItem.ProductType.COMMERCIAL_RENT) {
            if (property.getRentLong() != null && property.getRentLong() > 0) {
                rent = String.valueOf(property.getRentLong());
            }
        } else if (property.getProductType() == PropertyItem.ProductType.PG) {
            rent = "";
        } else {
            // Strips the currency sign, commas, plus signs and spaces, e.g. "₹ 12,000+" becomes
            // "12000".
            String price = property.getPrice();
            rent = price.replace("₹", "")
                    .replace(",", "")
                    .replace("+", "")
                    .replace(" ", "")
                    .trim();
        }
        return rent;
    }

    /**
     * Selects the key-holder spinner entry from the HOUSE_KEY_WITH value inside the aea JSON text.
     * The positions index the adapter built in bindViews, so a change to the order of
     * KeyHolderType.getList() changes which entry each value lands on. An empty value leaves the
     * selection unchanged, and an unrecognised one selects position 0.
     */
    private void populateKeyHolder() {
        try {
            if (property.getAea_() != null) {
                JSONObject jsonObject = new JSONObject(property.getAea_());
                // isNull guards the missing-key case before optJSONObject is read; a
                // HOUSE_KEY_WITH that is not an object throws, and the catch below logs it.
                if (!jsonObject.isNull("HOUSE_KEY_WITH") && !jsonObject.optJSONObject("HOUSE_KEY_WITH").isNull("value")) {
                    String whoWillShow = jsonObject.optJSONObject("HOUSE_KEY_WITH").optString("value");
                    if (!TextUtils.isEmpty(whoWillShow)) {
                        if ("I_HAVE_KEYS".equalsIgnoreCase(whoWillShow)) {
                            keyHolderSpinner.setSelection(1);
                        } else if ("NEIGHBOURS".equalsIgnoreCase(whoWillShow)) {
                            keyHolderSpinner.setSelection(3);
                        } else if ("OTHERS".equalsIgnoreCase(whoWillShow)) {
                            keyHolderSpinner.setSelection(4);
                        } else if ("SECURITY".equalsIgnoreCase(whoWillShow)) {
                            keyHolderSpinner.setSelection(5);
                        } else if ("TENANTS".equalsIgnoreCase(whoWillShow)) {
                            keyHolderSpinner.setSelection(6);
                        } else if ("NEED_HELP".equalsIgnoreCase(whoWillShow)) {
                            keyHolderSpinner.setSelection(2);
                        } else {
                            keyHolderSpinner.setSelection(0);
                        }
                    }
                }
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
            CrashLogger.logDebug(TAG, "getWhoWillShow: Exception " + e + " " + e.getMessage());
        }
    }

    @Override
    protected String getScreenName() {
        return "ReactivationPropertyActivity";
    }

    /**
     * Shows under an amount field whatever text PriceFormatter.formatStringAmount returns for the
     * typed characters, and hides the view when the field is empty or the formatter returns
     * nothing.
     */
    private void setFieldError(TextView errorView, CharSequence text) {
        if (text.length() > 0) {
            String error = PriceFormatter.formatStringAmount(text.toString(), false);
            if (!TextUtils.isEmpty(error)) {
                errorView.setVisibility(View.VISIBLE);
                errorView.setText(error);
            } else {
                errorView.setVisibility(View.GONE);
            }
        } else {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets section visibility per product type. Each branch only touches the views it names, so
     * any view a branch does not mention keeps its layout default or a value set earlier. Some
     * fill helpers change visibility again later, e.g. setGymAmenity hides the gym section.
     */
    private void updateLayoutForProductType() {
        if (property.getProductType() == PropertyItem.ProductType.RENT
                || property.getProductType() == PropertyItem.ProductType.FLATMATE) {
            // RENT and FLATMATE leave the rent, deposit and maintenance views as laid out;
            // setMaintenanceChoice later sets maintenanceRow through the maintenance group
            // listener.
            priceRow.setVisibility(View.GONE);
            nonVegSection.setVisibility(View.VISIBLE);
            gatedSecuritySection.setVisibility(View.VISIBLE);
            gymSection.setVisibility(View.VISIBLE);
        } else if (property.getProductType() == PropertyItem.ProductType.BUY) {
            priceRow.setVisibility(View.VISIBLE);
            keyHolderSection.setVisibility(View.VISIBLE);
            pgLayout.setVisibility(View.VISIBLE);
            rentNegotiableRow.setVisibility(View.GONE);
            depositNegotiableRow.setVisibility(View.GONE);
            priceNegotiableSection.setVisibility(View.GONE);
            maintenanceRow.setVisibility(View.GONE);
            negotiableSection.setVisibility(View.GONE);
            gatedSecuritySection.setVisibility(View.VISIBLE);
            gymSection.setVisibility(View.VISIBLE);
        } else if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_RENT) {
            rentNegotiableRow.setVisibility(View.VISIBLE);
            depositNegotiableRow.setVisibility(View.VISIBLE);
            priceNegotiableSection.setVisibility(View.VISIBLE);
            maintenanceRow.setVisibility(View.VISIBLE);
            negotiableSection.setVisibility(View.VISIBLE);
            keyHolderSection.setVisibility(View.VISIBLE);
            pgLayout.setVisibility(View.VISIBLE);
            priceRow.setVisibility(View.GONE);
            availabilitySection.setVisibility(View.VISIBLE);
        } else if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_BUY) {
            priceRow.setVisibility(View.VISIBLE);
            keyHolderSection.setVisibility(View.VISIBLE);
            pgLayout.setVisibility(View.VISIBLE);
            rentNegotiableRow.setVisibility(View.GONE);
            depositNegotiableRow.setVisibility(View.GONE);
            priceNegotiableSection.setVisibility(View.VISIBLE);
            maintenanceRow.setVisibility(View.GONE);
            negotiableSection.setVisibility(View.GONE);
            // COMMERCIAL_BUY reuses the negotiable radios for the price, so the question text is
            // replaced here.
            negotiableLabel.setText("Is the Price negotiable?");
        } else if (property.getProductType() == PropertyItem.ProductType.PG) {
            priceRow.setVisibility(View.GONE);
            rentNegotiableRow.setVisibility(View.GONE);
            depositNegotiableRow.setVisibility(View.GONE);
            priceNegotiableSection.setVisibility(View.GONE);
            keyHolderSection.setVisibility(View.VISIBLE);
            maintenanceRow.setVisibility(View.GONE);
            negotiableSection.setVisibility(View.GONE);
            pgLayout.setVisibility(View.GONE);
            // loadRoomTypes has to run here, before fillFormFromProperty, because the PG prefill
            // reads activeRoomTypes to know which occupancy inputs to fill.
            loadRoomTypes();
        } else if (property.getProductType() == PropertyItem.ProductType.PLOT) {
            priceRow.setVisibility(View.VISIBLE);
            rentNegotiableRow.setVisibility(View.GONE);
            depositNegotiableRow.setVisibility(View.GONE);
            priceNegotiableSection.setVisibility(View.GONE);
            keyHolderSection.setVisibility(View.VISIBLE);
            availabilitySection.setVisibility(View.VISIBLE);
            // PLOT reuses the shared labels with plot-specific strings; priceLabel heads the
            // rentNegotiable radios that setPlotNegotiable fills.
            priceLabel.setText(getString(R.string.is_the_price_negotiable));
            sizeLabel.setText(getString(R.string.size_of_the_plot_in_square_feet));
            areaLabel.setText(getString(R.string.plot_area));
            facingLabel.setText(R.string.plot_facing);
            maintenanceRow.setVisibility(View.GONE);
            negotiableSection.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up every view and sets up the key-holder adapter. initPhotoViews must run before
     * initListeners, because initListeners registers on the gallery, camera and slot views that
     * initPhotoViews assigns.
     */
    private void bindViews() {
        backButton = findViewById(R.id.back_button);
        priceRow = findViewById(R.id.price_row);
        priceInput = findViewById(R.id.price_input);
        priceRequiredError = findViewById(R.id.price_required_error);
        priceErrorText = findViewById(R.id.price_error_text);
        priceLayout = findViewById(R.id.price_layout);
        rentNegotiableRow = findViewById(R.id.rent_negotiable_row);
        rentInput = findViewById(R.id.rent_input);
        depositInput = findViewById(R.id.deposit_input);
        rentRequiredError = findViewById(R.id.rent_required_error);
        rentErrorText = findViewById(R.id.rent_error_text);
        rentLayout = findViewById(R.id.rent_layout);
        depositLayout = findViewById(R.id.deposit_layout);
        depositNegotiableRow = findViewById(R.id.deposit_negotiable_row);
        negotiableYesRadio = findViewById(R.id.negotiable_yes_radio);
        negotiableNoRadio = findViewById(R.id.negotiable_no_radio);
        depositRequiredError = findViewById(R.id.deposit_required_error);
        depositErrorText = findViewById(R.id.deposit_error_text);
        priceNegotiableSection = findViewById(R.id.price_negotiable_section);
        negotiableLabel = findViewById(R.id.negotiable_label);
        availabilitySection = findViewById(R.id.availability_section);
        singleRoomLayout = findViewById(R.id.single_room_layout);
        doubleRoomLayout = findViewById(R.id.double_room_layout);
        threeRoomLayout = findViewById(R.id.three_room_layout);
        fourRoomLayout = findViewById(R.id.four_room_layout);
        singleRentLayout = findViewById(R.id.single_rent_layout);
        doubleRentLayout = findViewById(R.id.double_rent_layout);
        threeRentLayout = findViewById(R.id.three_rent_layout);
        fourRentLayout = findViewById(R.id.four_rent_layout);
        singleDepositLayout = findViewById(R.id.single_deposit_layout);
        doubleDepositLayout = findViewById(R.id.double_deposit_layout);
        threeDepositLayout = findViewById(R.id.three_deposit_layout);
        fourDepositLayout = findViewById(R.id.four_deposit_layout);
        singleRentInput = findViewById(R.id.single_rent_input);
        doubleRentInput = findViewById(R.id.double_rent_input);
        threeRentInput = findViewById(R.id.three_rent_input);
        fourRentInput = findViewById(R.id.four_rent_input);
        singleRentRequiredError = findViewById(R.id.single_rent_required_error);
        doubleRentRequiredError = findViewById(R.id.double_rent_required_error);
        threeRentRequiredError = findViewById(R.id.three_rent_required_error);
        fourRentRequiredError = findViewById(R.id.four_rent_required_error);
        singleDepositRequiredError = findViewById(R.id.single_deposit_required_error);
        doubleDepositRequiredError = findViewById(R.id.double_deposit_required_error);
        threeDepositRequiredError = findViewById(R.id.three_deposit_required_error);
        fourDepositRequiredError = findViewById(R.id.four_deposit_required_error);
        singleDepositInput = findViewById(R.id.single_deposit_input);
        doubleDepositInput = findViewById(R.id.double_deposit_input);
        threeDepositInput = findViewById(R.id.three_deposit_input);
        fourDepositInput = findViewById(R.id.four_deposit_input);
        singleRentErrorText = findViewById(R.id.single_rent_error_text);
        doubleRentErrorText = findViewById(R.id.double_rent_error_text);
        threeRentErrorText = findViewById(R.id.three_rent_error_text);
        fourRentErrorText = findViewById(R.id.four_rent_error_text);
        singleDepositErrorText = findViewById(R.id.single_deposit_error_text);
        doubleDepositErrorText = findViewById(R.id.double_deposit_error_text);
        threeDepositErrorText = findViewById(R.id.three_deposit_error_text);
        fourDepositErrorText = findViewById(R.id.four_deposit_error_text);
        negotiableSection = findViewById(R.id.negotiable_section);
        maintenanceIncludedRadio = findViewById(R.id.maintenance_included_radio);
        maintenanceExtraRadio = findViewById(R.id.maintenance_extra_radio);
        maintenanceRequiredError = findViewById(R.id.maintenance_required_error);
        maintenanceErrorText = findViewById(R.id.maintenance_error_text);
        maintenanceLayout = findViewById(R.id.maintenance_layout);
        maintenanceGroup = findViewById(R.id.maintenance_group);
        maintenanceRow = findViewById(R.id.maintenance_row);
        maintenanceInput = findViewById(R.id.maintenance_input);
        nonVegSection = findViewById(R.id.non_veg_section);
        nonVegYesRadio = findViewById(R.id.non_veg_yes_radio);
        nonVegNoRadio = findViewById(R.id.non_veg_no_radio);
        gatedSecuritySection = findViewById(R.id.gated_security_section);
        gatedSecurityYesRadio = findViewById(R.id.gated_security_yes_radio);
        gatedSecurityNoRadio = findViewById(R.id.gated_security_no_radio);
        gymSection = findViewById(R.id.gym_section);
        gymYesRadio = findViewById(R.id.gym_yes_radio);
        gymNoRadio = findViewById(R.id.gym_no_radio);
        dateLayout = findViewById(R.id.date_layout);
        keyHolderSection = findViewById(R.id.key_holder_section);
        availabilityGroup = findViewById(R.id.availability_group);
        availableNowRadio = findViewById(R.id.available_now_radio);
        availableIn7DaysRadio = findViewById(R.id.available_in_7_days_radio);
        availableIn15DaysRadio = findViewById(R.id.available_in_15_days_radio);
        pickDateRadio = findViewById(R.id.pick_date_radio);
        pgLayout = findViewById(R.id.pg_layout);
        keyHolderSpinner = findViewById(R.id.key_holder_spinner);
        keyHolderNotApplicableBox = findViewById(R.id.key_holder_not_applicable_checkbox);
        keyHolderError = findViewById(R.id.key_holder_error);
        submitButton = findViewById(R.id.submit_button);
        nonVegGroup = findViewById(R.id.non_veg_group);
        gatedSecurityGroup = findViewById(R.id.gated_security_group);
        gymGroup = findViewById(R.id.gym_group);
        rentNegotiableYesRadio = findViewById(R.id.rent_negotiable_yes_radio);
        rentNegotiableNoRadio = findViewById(R.id.rent_negotiable_no_radio);
        priceLabel = findViewById(R.id.price_label);
        sizeLabel = findViewById(R.id.size_label);
        facingLabel = findViewById(R.id.facing_label);
        areaLabel = findViewById(R.id.area_label);
        // The hint text given here is what validateRoomKeyHolder compares the selected item
        // against.
        roomTypeAdapter = new HintSpinnerAdapter(ReactivationPropertyActivity.this, R.layout.spinner_row, AppPreferences.KeyHolderType.getList(), "Select");
        keyHolderSpinner.setAdapter(roomTypeAdapter);
        initPhotoViews();
        initListeners();
    }

    /**
     * Routes the photo-section clicks through the shared clickListener, which tells them apart by
     * view id.
     */
    private void initListeners() {
        CrashLogger.logError("jsmith", "initListener NBPostPropertyDetailFragment6 2");
        galleryButton.setOnClickListener(clickListener);
        cameraButton.setOnClickListener(clickListener);
        photoSlot1 .setOnClickListener(clickListener);
        photoSlot2 .setOnClickListener(clickListener);
        photoSlot3 .setOnClickListener(clickListener);
        photoSlot4 .setOnClickListener(clickListener);
        photoSlot5 .setOnClickListener(clickListener);
        photoSlot6 .setOnClickListener(clickListener);
        photoSlot7 .setOnClickListener(clickListener);
        morePhotosOverlay .setOnClickListener(clickListener);
    }

    /**
     * Binds the photo views and hides every slot until showUploadedImage fills it, then starts the
     * server fetch that supplies the image names.
     */
    private void initPhotoViews() {
        photoSlot1 = findViewById(R.id.photo_slot1);
        photoSlot2 = findViewById(R.id.photo_slot2);
        photoSlot3 = findViewById(R.id.photo_slot3);
        photoSlot4 = findViewById(R.id.photo_slot4);
        photoSlot5 = findViewById(R.id.photo_slot5);
        photoSlot6 = findViewById(R.id.photo_slot6);
        photoSlot7 = findViewById(R.id.photo_slot7);
        morePhotosOverlay = findViewById(R.id.more_photos_overlay);
        photoCardView = findViewById(R.id.photo_section_card);
        photoSlot1.setVisibility(View.GONE);
        photoSlot2.setVisibility(View.GONE);
        photoSlot3.setVisibility(View.GONE);
        photoSlot4.setVisibility(View.GONE);
        photoSlot5.setVisibility(View.GONE);
        photoSlot6.setVisibility(View.GONE);
        photoSlot7.setVisibility(View.GONE);
        morePhotosOverlay.setVisibility(View.GONE);

        uploadedImagesLabel = findViewById(R.id.uploaded_images_label);
        galleryButton = findViewById(R.id.gallery_button);
        cameraButton = findViewById(R.id.camera_button);

        // The overlay's picture comes from a fixed remote image loaded by Glide, not from the
        // listing's photos.
        Glide.with(this).load(
                "https://firebasestorage.googleapis.com/v0/b/example-app.appspot.com/o/app_images%2Fmore_images.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN"
        ).into(morePhotosOverlay);
        fetchPhotosFromServer();
    }

    /**
     * Wires all of the form's listeners, not just text watchers. onCreate calls it before
     * fillFormFromProperty, so the prefill itself fires these listeners: error marks are cleared,
     * amount hints appear and the maintenance row follows the restored choice.
     */
    private void setTextWatchers() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Typing clears the error outline and the required message that validatePrice set, and
        // refreshes the amount hint.
        priceInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                priceLayout.setBackgroundResource(R.drawable.round_outline_view_bg);
                priceRequiredError.setVisibility(View.GONE);
                setFieldError(priceErrorText, s);
            }
        });

        // The rent, deposit, room and maintenance watchers all follow this pattern in
        // onTextChanged: reset that field's outline, hide its required error, refresh its amount
        // hint.
        rentInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                rentLayout.setBackgroundResource(R.drawable.round_outline_view_bg);
                rentRequiredError.setVisibility(View.GONE);
                setFieldError(rentErrorText, s);
            }
        });

        depositInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                depositLayout.setBackgroundResource(R.drawable.round_outline_view_bg);
                depositRequiredError.setVisibility(View.GONE);
                setFieldError(depositErrorText, s);
            }
        });

        // Per-occupancy watchers undo the marks that validateRoomField puts on the matching layout
        // and required-error view.
        singleRentInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                singleRentLayout.setBackgroundResource(R.drawable.round_outline_view_bg);
                singleRentRequiredError.setVisibility(View.GONE);
                setFieldError(singleRentErrorText, s);
            }
        });

        singleDepositInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                singleDepositLayout.setBackgroundResource(R.drawable.round_outline_view_bg);
                singleDepositRequiredError.setVisibility(View.GONE);
                setFieldError(singleDepositErrorText, s);
            }
        });

        doubleRentInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                doubleRentLayout.setBackgroundResource(R.drawable.round_outline_view_bg);
                doubleRentRequiredError.setVisibility(View.GONE);
                setFieldError(doubleRentErrorText, s);
            }
        });

        doubleDepositInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                doubleDepositLayout.setBackgroundResource(R.drawable.round_outline_view_bg);
                doubleDepositRequiredError.setVisibility(View.GONE);
                setFieldError(doubleDepositErrorText, s);
            }
        });

        threeRentInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                threeRentLayout.setBackgroundResource(R.drawable.round_outline_view_bg);
                threeRentRequiredError.setVisibility(View.GONE);
                setFieldError(threeRentErrorText, s);
            }
        });

        threeDepositInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                threeDepositLayout.setBackgroundResource(R.drawable.round_outline_view_bg);
                threeDepositRequiredError.setVisibility(View.GONE);
                setFieldError(threeDepositErrorText, s);
            }
        });

        fourRentInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                fourRentLayout.setBackgroundResource(R.drawable.round_outline_view_bg);
                fourRentRequiredError.setVisibility(View.GONE);
                setFieldError(fourRentErrorText, s);
            }
        });

        fourDepositInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                fourDepositLayout.setBackgroundResource(R.drawable.round_outline_view_bg);
                fourDepositRequiredError.setVisibility(View.GONE);
                setFieldError(fourDepositErrorText, s);
            }
        });

        // Uses the checked id, not checkedId, and ignores a cleared group, so clearing the group
        // leaves the row as it was.
        maintenanceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (group.getCheckedRadioButtonId() == R.id.maintenance_included_radio) {
                    maintenanceRow.setVisibility(View.GONE);
                } else if (group.getCheckedRadioButtonId() == R.id.maintenance_extra_radio) {
                    maintenanceRow.setVisibility(View.VISIBLE);
                }
            }
        });


        maintenanceInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                maintenanceLayout.setBackgroundResource(R.drawable.round_outline_view_bg);
                maintenanceRequiredError.setVisibility(View.GONE);
                setFieldError(maintenanceErrorText, s);
            }
        });

        // Each preset availability radio resets the date area through refreshDateState and, once
        // checked, stores today plus its offset as dd/MM/yyyy. The uncheck callback of the radio
        // being replaced changes nothing else.
        availableNowRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                refreshDateState();
                if (isChecked) {
                    // Offsets go through Calendar.add, so month ends roll over, e.g. day 28 of a
                    // 30-day month plus 7 gives day 5 of the next month.
                    availableFrom = formatDateOffset(0);
                }
            }
        });

        availableIn7DaysRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                refreshDateState();
                if (isChecked) {
                    availableFrom = formatDateOffset(7);
                }
            }
        });

        availableIn15DaysRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                refreshDateState();
                if (isChecked) {
                    availableFrom = formatDateOffset(15);
                }
            }
        });

        // When checked, the radio's current label becomes availableFrom; the label is the date
        // applyPickedDate wrote, or the "Pick a date" text set by refreshDateState.
        pickDateRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                refreshDateState();
                if (isChecked) {
                    availableFrom = pickDateRadio.getText().toString();
                }
            }
        });

        // Each click opens a new date picker; picking calls applyPickedDate and cancelling calls
        // clearRoomSelection, both through the fragment's host cast.
        pickDateRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment datePickerFragment = new DatePickerFragment();
                datePickerFragment.show(ReactivationPropertyActivity.this.getSupportFragmentManager(), "date_picker_rent");
            }
        });
        // Any selection, including the ones populateKeyHolder and the not-applicable box make in
        // code, clears the spinner's error styling.
        keyHolderSpinner.setOnItemSelectedListener(roomSpinnerListener);
        // The not-applicable box, not a negotiable choice, drives onNegotiableToggled despite the
        // method's name.
        keyHolderNotApplicableBox.setOnCheckedChangeListener((compoundButton, checked) -> onNegotiableToggled(compoundButton, checked));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });
        // Checking any option in the three amenity groups restores the card background that
        // validateNonVeg or validateGatedSecurity may have turned to the error style.
        nonVegGroup.setOnCheckedChangeListener((radioGroup, i) -> onFirstRadioChecked(radioGroup, i));
        gatedSecurityGroup.setOnCheckedChangeListener((radioGroup, i) -> onSecondRadioChecked(radioGroup, i));
        gymGroup.setOnCheckedChangeListener((radioGroup, i) -> onThirdRadioChecked(radioGroup, i));
    }

    /**
     * Clears the key-holder error and, when checked, forces position 2 and disables the spinner so
     * the choice stays fixed; unchecking only re-enables it and keeps the forced selection.
     */
    private void onNegotiableToggled(CompoundButton buttonView, boolean isChecked) {
        keyHolderSpinner.setBackgroundResource(R.drawable.spinner_bg_nb_grey);
        keyHolderError.setVisibility(View.GONE);
        if (isChecked) {
            keyHolderSpinner.setSelection(2);
            keyHolderSpinner.setEnabled(false);
        } else {
            keyHolderSpinner.setEnabled(true);
        }
    }

    private void onFirstRadioChecked(RadioGroup radioGroup, int i) {
        nonVegSection.setBackgroundResource(R.drawable.card_bg_with_pink_bg_nb_grey);
    }

    private void onSecondRadioChecked(RadioGroup radioGroup, int i) {
        gatedSecuritySection.setBackgroundResource(R.drawable.card_bg_with_pink_bg_nb_grey);
    }

    private void onThirdRadioChecked(RadioGroup radioGroup, int i) {
        gymSection.setBackgroundResource(R.drawable.card_bg_with_pink_bg_nb_grey);
    }

    /**
     * Values computed by buildUpdateMap and kept between submits. A flag is only overwritten when
     * one of its radios is checked, so with neither radio checked it keeps its previous value,
     * starting as "", and "" makes buildUpdateMap skip the optional keys.
     */
    String negotiableFlag = "";
    String maintenanceFlag = "";
    String availableFrom = "";
    String nonVegFlag = "";
    String gatedSecurityFlag = "";
    String gymFlag = "";
    String rentNegotiableFlag = "";
    String plotNegotiableFlag = "";
    /**
     * Shared click handler for the photo buttons, the thumbnails and a view with id rootView, told
     * apart by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.camera_button) {
                // For the camera on the Android 13+ path, a missing media-images or camera grant
                // requests both through getMediaCameraPermissions; the result comes back under
                // REQUEST_CAMERA.
                if ((AppUtilities.instance.isAndroid13PlusFlag() && AppUtilities.instance.isPermissionDenied(ReactivationPropertyActivity.this, Manifest.permission.READ_MEDIA_IMAGES)) || AppUtilities.instance.isPermissionDenied(ReactivationPropertyActivity.this, Manifest.permission.CAMERA)) {
                    requestPermissions(AppUtilities.instance.getMediaCameraPermissions(), REQUEST_CAMERA);
                } else if ((!AppUtilities.instance.isAndroid13PlusFlag() && ContextCompat.checkSelfPermission(ReactivationPropertyActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) || ContextCompat.checkSelfPermission(ReactivationPropertyActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUEST_CAMERA);
                } else {
                    openCamera();
                }
            } else if (id == R.id.gallery_button) {
                // The gallery needs only the media-images grant on Android 13+ and the storage
                // write grant before that; once granted, onRequestPermissionsResult opens the
                // picker.
                if (AppUtilities.instance.isAndroid13PlusFlag() && AppUtilities.instance.isPermissionDenied(ReactivationPropertyActivity.this, Manifest.permission.READ_MEDIA_IMAGES)) {
                    requestPermissions(AppUtilities.instance.getMediaPermissions(), REQUEST_GALLERY);
                } else if (!AppUtilities.instance.isAndroid13PlusFlag() && ContextCompat.checkSelfPermission(ReactivationPropertyActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_GALLERY);
                } else {
                    openGalleryPicker();
                }
            } else if (id == R.id.photo_slot1
                    || id == R.id.photo_slot2
                    || id == R.id.photo_slot3
                    || id == R.id.photo_slot4
                    || id == R.id.photo_slot5
                    || id == R.id.photo_slot6
                    || id == R.id.photo_slot7
                    || id == R.id.more_photos_overlay) {
                Intent intent=new Intent(ReactivationPropertyActivity.this,
                        NBPostPropertyPhotoActivity.class);
                startActivity(intent);
            } else if (id == R.id.rootView) {
                // With no network it only shows the common error toast; otherwise it hides the
                // soft keyboard for the clicked view's window.
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.common_error), AppController.getInstance(), 112);
                    return;
                } else {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    };
    /**
     * Comparison value for the flag fields; a flag equal to it means no choice was made and its
     * key is left out.
     */
    String emptyString = "";

    /**
     * Despite its name it serves the key-holder spinner and only clears its error outline and
     * message; the selection itself is read at submit time.
     */
    private AdapterView.OnItemSelectedListener roomSpinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (parent.getId() == keyHolderSpinner.getId()) {
                keyHolderSpinner.setBackgroundResource(R.drawable.spinner_bg_nb_grey);
                keyHolderError.setVisibility(View.GONE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Builds the form fields for a single submitUpdate request. The key set depends on the product
     * type, and the last else covers RENT, FLATMATE and any other type. The maintenance meaning is
     * reversed for the flag: included gives "false" and extra gives "true".
     */
    private Map<String, String> buildUpdateMap() {
        Map<String, String> paramMap = new HashMap<>();
        if (negotiableYesRadio.isChecked()) {
            negotiableFlag = "true";
        } else if (negotiableNoRadio.isChecked()) {
            negotiableFlag = "false";
        }

        if (maintenanceIncludedRadio.isChecked()) {
            maintenanceFlag = "false";
        } else if (maintenanceExtraRadio.isChecked()) {
            maintenanceFlag = "true";
        }

        if (nonVegYesRadio.isChecked()) {
            nonVegFlag = "NON_VEG_ALLOWED";
        } else if (nonVegNoRadio.isChecked()) {
            nonVegFlag = "ONLY_VEG";
        }

        if (gatedSecurityYesRadio.isChecked()) {
            gatedSecurityFlag = "SECURITY_ONLY";
        } else if (gatedSecurityNoRadio.isChecked()) {
            gatedSecurityFlag = "NO";
        }

        if (gymYesRadio.isChecked()) {
            gymFlag = "true";
        } else if (gymNoRadio.isChecked()) {
            gymFlag = "false";
        }

        // BUY sends price, availability and key holder, and adds gated security only when a choice
        // was made; the gym flag computed above is not added to the map for any type.
        if (property.getProductType() == PropertyItem.ProductType.BUY) {
            paramMap.put("price", priceInput.getText().toString().trim());
            if (!gatedSecurityFlag.equals(emptyString)) {
                paramMap.put("aea__GATED_SECURITY", gatedSecurityFlag);
            }
            paramMap.put("availableFrom", availableFrom);
            paramMap.put("aea__HOUSE_KEY_WITH", AppPreferences.KeyHolderType.find(keyHolderSpinner.getSelectedItem().toString()).key);
        } else if (property.getProductType() == PropertyItem.ProductType.PG) {
            if (!negotiableFlag.equals(emptyString)) {
                paramMap.put("negotiable", negotiableFlag);
            }
            paramMap.put("availableFrom", availableFrom);
        } else if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_RENT) {
            paramMap.put("rent", rentInput.getText().toString().trim());
            if (rentNegotiableYesRadio.isChecked()) {
                rentNegotiableFlag = "true";
            } else {
                rentNegotiableFlag = "false";
            }
            paramMap.put("rentNegotiable", rentNegotiableFlag);
            paramMap.put("deposit", depositInput.getText().toString().trim());
            if (!negotiableFlag.equals(emptyString)) {
                paramMap.put("depositNegotiable", negotiableFlag);
            }
            // The amount is only sent while the row is shown, i.e. when maintenance is extra; the
            // flag itself is always sent, possibly as "".
            if (maintenanceRow.getVisibility() == View.VISIBLE) {
                paramMap.put("maintenanceCost", maintenanceInput.getText().toString().trim());
            }
            paramMap.put("maintenanceExtra", maintenanceFlag);
            paramMap.put("availableFrom", availableFrom);
            paramMap.put("aea__HOUSE_KEY_WITH", AppPreferences.KeyHolderType.find(keyHolderSpinner.getSelectedItem().toString()).key);
        } else if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_BUY) {
            paramMap.put("price", priceInput.getText().toString().trim());
            if (!negotiableFlag.equals(emptyString)) {
                paramMap.put("negotiable", negotiableFlag);
            }
            paramMap.put("availableFrom", availableFrom);
            paramMap.put("aea__HOUSE_KEY_WITH", AppPreferences.KeyHolderType.find(keyHolderSpinner.getSelectedItem().toString()).key);
        } else if (property.getProductType() == PropertyItem.ProductType.PLOT) {
            if (rentNegotiableYesRadio.isChecked()) {
                plotNegotiableFlag = "true";
            } else {
                plotNegotiableFlag = "false";
            }
            paramMap.put("negotiable", plotNegotiableFlag);
            paramMap.put("price", priceInput.getText().toString().trim());
            paramMap.put("availableFrom", availableFrom);
            paramMap.put("aea__HOUSE_KEY_WITH", AppPreferences.KeyHolderType.find(keyHolderSpinner.getSelectedItem().toString()).key);
        } else {
            paramMap.put("rent", rentInput.getText().toString().trim());
            paramMap.put("deposit", depositInput.getText().toString().trim());
            if (!negotiableFlag.equals(emptyString)) {
                paramMap.put("negotiable", negotiableFlag);
            }
            paramMap.put("availableFrom", availableFrom);
            if (maintenanceRow.getVisibility() == View.VISIBLE) {
                paramMap.put("maintenanceAmount", maintenanceInput.getText().toString().trim());
            }
            paramMap.put("maintenance", maintenanceFlag);
            if (!nonVegFlag.equals(emptyString)) {
                paramMap.put("aea__NON_VEG_ALLOWED", nonVegFlag);
            }
            if (!gatedSecurityFlag.equals(emptyString)) {
                paramMap.put("aea__GATED_SECURITY", gatedSecurityFlag);
            }
            paramMap.put("aea__HOUSE_KEY_WITH", AppPreferences.KeyHolderType.find(keyHolderSpinner.getSelectedItem().toString()).key);
        }
        return paramMap;
    }

    /**
     * Final request of the PG chain: only the availability date, sent after every room type has
     * been posted.
     */
    private Map<String, String> buildAvailableFromMap() {
        Map<String, String> params = new HashMap<>();
        params.put("availableFrom", availableFrom);
        return params;
    }

    /**
     * Serialises one PG room type as a JSON object whose values are all strings, including
     * "active": "true". Key order follows the HashMap and is not fixed, e.g.
     * {"rent":"8000","occupancy":"SINGLE",...}. The stored amenities text is embedded as a JSON
     * string, not as a nested object.
     */
    private String buildRoomTypeJson(AppCompatEditText rentInput, AppCompatEditText depositInput, String occupancy, String id, String amenities) {
        Map<String, String> paramRoomTypes = new HashMap<>();
        paramRoomTypes.put("occupancy", occupancy);
        paramRoomTypes.put("rent", rentInput.getText().toString().trim());
        paramRoomTypes.put("deposit", depositInput.getText().toString().trim());
        paramRoomTypes.put("id", id);
        paramRoomTypes.put("active", "true");
        paramRoomTypes.put("amenities", amenities);
        Gson gson = new Gson();
        String paramRoomString = gson.toJson(paramRoomTypes);
        return paramRoomString;
    }

    /**
     * Once any preset option is checked, the picker radio returns to its "Pick a date" label so an
     * old picked date is not shown; the outline set by validateDate is always removed.
     */
    private void refreshDateState() {
        if (availableNowRadio.isChecked() || availableIn7DaysRadio.isChecked() || availableIn15DaysRadio.isChecked()) {
            pickDateRadio.setText("Pick a date");
        }
        dateLayout.setBackgroundResource(0);
    }

    /**
     * Passes when rent is at most the deposit, e.g. rent 15000 with deposit 10000 fails and writes
     * "Deposit can't be less than Rent" into the given view. Both fields must hold plain integers,
     * which validateRent and validateRentDeposit already checked for non-empty input.
     */
    private boolean validateDepositAboveRent(EditText rentEditText, EditText depositEditText, TextView distanceEditText) {
        String rent = rentEditText.getText().toString().trim();
        String deposit = depositEditText.getText().toString().trim();
        int rentInt = Integer.parseInt(rent);
        int depositInt = Integer.parseInt(deposit);
        if (rentInt <= depositInt) {
            return true;
        } else {
            distanceEditText.setText("Deposit can't be less than Rent");
            distanceEditText.setVisibility(View.VISIBLE);
            return false;
        }
    }

    /**
     * Copies the stored listing into the inputs for its type. It runs after setTextWatchers, so
     * each setText and setChecked here fires the listeners: amount hints appear and the
     * maintenance row follows the restored choice. The PG branch depends on activeRoomTypes
     * already filled by updateLayoutForProductType.
     */
    private void fillFormFromProperty() {
        if (property.getProductType() == PropertyItem.ProductType.RENT
                || property.getProductType() == PropertyItem.ProductType.FLATMATE) {
            rentInput.setText(getRentForLease());
            depositInput.setText(getDepositText());
            negotiableLabel.setText("Is the Rent negotiable?");
            setRentNegotiable();
            // For RENT and FLATMATE the choice comes from isMaintenanceIncluded, and the amount is
            // prefilled even when the row stays hidden.
            setMaintenanceChoice(false);
            maintenanceInput.setText(getMaintenanceAmountText());
            populateKeyHolder();
            setNonVegChoice();
            setGatedSecurity();
            setGymAmenity();
        } else if (property.getProductType() == PropertyItem.ProductType.BUY) {
            priceInput.setText(getPriceForSale());
            populateKeyHolder();
            setGatedSecurity();
            setGymAmenity();
        } else if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_RENT) {
            rentInput.setText(getRentForLease());
            depositInput.setText(getDepositText());
            setDepositNegotiable();
            setRentNegotiableFromRent();
            setMaintenanceChoice(true);
            maintenanceInput.setText(getMaintenanceCostText());
            populateKeyHolder();
        } else if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_BUY) {
            priceInput.setText(getPriceForSale());
            setRentNegotiable();
            populateKeyHolder();
        } else if (property.getProductType() == PropertyItem.ProductType.PG) {
            // Only active occupancies are filled, but the values come from findRoomTypeValue,
            // which takes the first entry with that occupancy whether active or not.
            if (activeRoomTypes.contains("SINGLE")) {
                singleRentInput.setText(findRoomTypeValue("SINGLE", "rent"));
                singleDepositInput.setText(findRoomTypeValue("SINGLE", "deposit"));
            }
            if (activeRoomTypes.contains("DOUBLE")) {
                doubleRentInput.setText(findRoomTypeValue("DOUBLE", "rent"));
                doubleDepositInput.setText(findRoomTypeValue("DOUBLE", "deposit"));
            }
            if (activeRoomTypes.contains("THREE")) {
                threeRentInput.setText(findRoomTypeValue("THREE", "rent"));
                threeDepositInput.setText(findRoomTypeValue("THREE", "deposit"));
            }
            if (activeRoomTypes.contains("FOUR")) {
                fourRentInput.setText(findRoomTypeValue("FOUR", "rent"));
                fourDepositInput.setText(findRoomTypeValue("FOUR", "deposit"));
            }
        } else if (property.getProductType() == PropertyItem.ProductType.PLOT) {
            priceInput.setText(getPriceForSale());
            setPlotNegotiable();
            populateKeyHolder();
        }
    }

    /**
     * Posts the given fields to the type's endpoint plus the property id. Any string response
     * shows "Property under review", closes the progress dialog and finishes with RESULT_OK; an
     * error dismisses the dialog and shows a retry toast.
     */
    private void submitUpdate(Map<String, String> paramMap) {
        // requestUrl is a shared field that getUrl reads later, so each call to this method or to
        // submitRoomTypes overwrites it.
        requestUrl = getRequestUrlBase();
        requestUrl += property.getPropertyID();
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }


            @Override
            public String getUrl() {
                return requestUrl + "";
            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = super.buildParams();
                // The form fields are laid over the handler's base parameters, so a key present in
                // both takes the form's value.
                params.putAll(paramMap);
                return params;
            }

            @Override
            public void onStringResponse(String response) {
                AppUtilities2.getInstance().showToast("Property under review", ReactivationPropertyActivity.this, 0);
                progressDialog.dismiss();
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                progressDialog.dismiss();
                AppUtilities2.getInstance().showToastAtOffset("Error,Please try again", ReactivationPropertyActivity.this, 112);
            }
        }.postFormForString(1);
    }

    /**
     * Posts one serialised room type. On success the next active occupancy is removed from
     * activeRoomTypes and posted, always in the order SINGLE, DOUBLE, THREE, FOUR. When the set is
     * empty the chain ends with submitUpdate. E.g. {SINGLE, FOUR}: submitForm posts SINGLE, this
     * response posts FOUR, the next posts availableFrom and finishes.
     */
    private void submitRoomTypes(String paramRoomString) {
        requestUrl = getRequestUrlBase();
        requestUrl += property.getPropertyID();
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }


            @Override
            public String getUrl() {
                return requestUrl + "";
            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = super.buildParams();
                params.put("roomTypes", paramRoomString);
                return params;
            }

            @Override
            public void onStringResponse(String response) {
                if (activeRoomTypes.contains("SINGLE")) {
                    activeRoomTypes.remove("SINGLE");
                    submitRoomTypes(buildRoomTypeJson(singleRentInput, singleDepositInput, "SINGLE", singleRoomId, singleRoomAmenities));
                } else if (activeRoomTypes.contains("DOUBLE")) {
                    activeRoomTypes.remove("DOUBLE");
                    submitRoomTypes(buildRoomTypeJson(doubleRentInput, doubleDepositInput, "DOUBLE", doubleRoomId, doubleRoomAmenities));
                } else if (activeRoomTypes.contains("THREE")) {
                    activeRoomTypes.remove("THREE");
                    submitRoomTypes(buildRoomTypeJson(threeRentInput, threeDepositInput, "THREE", threeRoomId, threeRoomAmenities));
                } else if (activeRoomTypes.contains("FOUR")) {
                    activeRoomTypes.remove("FOUR");
                    submitRoomTypes(buildRoomTypeJson(fourRentInput, fourDepositInput, "FOUR", fourRoomId, fourRoomAmenities));
                } else if (activeRoomTypes.isEmpty()) {
                    submitUpdate(buildAvailableFromMap());
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // A failure stops the chain; the occupancies already removed stay removed until
                // submitForm reloads the set through loadRoomTypes.
                progressDialog.dismiss();
                AppUtilities2.getInstance().showToastAtOffset("Error,Please try again", ReactivationPropertyActivity.this, 112);
            }
        }.postFormForString(1);
    }

    /**
     * Shared request state: progressDialog is used by both the submit flow and the camera upload,
     * and whichever flow created it last owns it.
     */
    String requestUrl = "";
    ProgressDialog progressDialog;
    /**
     * Format of every availableFrom value, from the preset radios and from the picker alike.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    /**
     * Occupancies still to be submitted. loadRoomTypes fills it and the PG submit chain drains it
     * one entry per request, so its contents depend on how far that chain has got.
     */
    Set<String> activeRoomTypes = new HashSet<>();
    /**
     * id and amenities of each active occupancy, captured by loadRoomTypes and echoed back
     * unchanged by buildRoomTypeJson.
     */
    String singleRoomAmenities, doubleRoomAmenities, threeRoomAmenities, fourRoomAmenities;
    String singleRoomId, doubleRoomId, threeRoomId, fourRoomId;
    /**
     * Takes the picker's zero-based month, as Calendar.set expects. The label is written before
     * the radio is checked, so the radio's checked listener copies the same date into
     * availableFrom, and refreshDateState keeps the label because no preset is checked.
     */
    private void applyPickedDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        String selectedDate = dateFormat.format(calendar.getTime());
        pickDateRadio.setText(selectedDate);
        availableFrom = selectedDate;
        availabilityGroup.check(pickDateRadio.getId());
        pickDateRadio.setChecked(true);
        refreshDateState();
    }

    /**
     * PLOT shows negotiability on the second radio pair, so isNegotiable is written there;
     * buildUpdateMap reads the same pair back for PLOT.
     */
    private void setPlotNegotiable() {
        if (property.isNegotiable()) {
            rentNegotiableYesRadio.setChecked(true);
            rentNegotiableNoRadio.setChecked(false);
        } else {
            rentNegotiableYesRadio.setChecked(false);
            rentNegotiableNoRadio.setChecked(true);
        }
    }

    /**
     * Writes isNegotiable into the first radio pair, used for RENT, FLATMATE and COMMERCIAL_BUY.
     */
    private void setRentNegotiable() {
        if (property.isNegotiable()) {
            negotiableYesRadio.setChecked(true);
            negotiableNoRadio.setChecked(false);
        } else {
            negotiableYesRadio.setChecked(false);
            negotiableNoRadio.setChecked(true);
        }
    }

    /**
     * COMMERCIAL_RENT keeps rent negotiability on the second pair, leaving the first pair for the
     * deposit.
     */
    private void setRentNegotiableFromRent() {
        if (property.isRentNegotiable()) {
            rentNegotiableYesRadio.setChecked(true);
            rentNegotiableNoRadio.setChecked(false);
        } else {
            rentNegotiableYesRadio.setChecked(false);
            rentNegotiableNoRadio.setChecked(true);
        }
    }
    /**
     * Starts false and becomes true the first time fetchPhotosFromServer takes its showing branch;
     * once true, later fetches always show the card.
     */
    boolean photosUploaded = false;

    /**
     * Builds the thumbnail URL from the name's part before its first underscore, e.g.
     * "abc_123.jpg" gives <appResourceBaseUrl>/images/abc/abc_123.jpg, and a name with no
     * underscore uses the whole name as the folder. Slot numbers outside 1 to 7 draw nothing.
     */
    private void showUploadedImage(int slot, String imageName) {
        String appResourceBaseUrl = ApiUrls.appResourceBaseUrl + "/images/";
        String dir = imageName.split("_")[0] + "/";
        String imageUrl = appResourceBaseUrl + dir + imageName;
        CrashLogger.logError("jsmith", "showImages imageUrl " + imageUrl + " " + slot);
        switch (slot) {
            case 1:
                photoSlot1.setVisibility(View.VISIBLE);
                Glide.with(this).load(imageUrl).into(photoSlot1);
                break;
            case 2:
                photoSlot2.setVisibility(View.VISIBLE);
                Glide.with(this).load(imageUrl).into(photoSlot2);
                break;
            case 3:
                photoSlot3.setVisibility(View.VISIBLE);
                Glide.with(this).load(imageUrl).into(photoSlot3);
                break;
            case 4:
                photoSlot4.setVisibility(View.VISIBLE);
                Glide.with(this).load(imageUrl).into(photoSlot4);
                break;
            case 5:
                photoSlot5.setVisibility(View.VISIBLE);
                Glide.with(this).load(imageUrl).into(photoSlot5);
                break;
            case 6:
                photoSlot6.setVisibility(View.VISIBLE);
                Glide.with(this).load(imageUrl).into(photoSlot6);
                break;
            // Filling the seventh slot also shows the overlay over the row.
            case 7:
                photoSlot7.setVisibility(View.VISIBLE);
                morePhotosOverlay.setVisibility(View.VISIBLE);
                Glide.with(this).load(imageUrl).into(photoSlot7);
                break;
        }
    }

    /**
     * Only entries whose "active" is true are used, and occupancy matching ignores case. If one
     * occupancy appears more than once, the last active entry's id and amenities win.
     * activeRoomTypes stays empty when getRoomTypes() is null.
     */
    private void loadRoomTypes() {
        // The set is replaced only when the room list is non-null, so the reload in submitForm
        // refills the occupancies a previous, interrupted chain removed.
        if (property.getRoomTypes() != null) {
            activeRoomTypes = new HashSet<>();
            if (property.getRoomTypes().length() != 0) {
                for (int i = 0; i < property.getRoomTypes().length(); i++) {
                    JSONObject jsonObject = property.getRoomTypes().optJSONObject(i);
                    if (jsonObject != null) {
                        String occupancy = jsonObject.optString("occupancy");
                        boolean isActive = jsonObject.optBoolean("active");
                        if (occupancy.equalsIgnoreCase("SINGLE") && isActive) {
                            singleRoomAmenities = jsonObject.optString("amenities");
                            singleRoomId = jsonObject.optString("id");
                            activeRoomTypes.add("SINGLE");
                            singleRoomLayout.setVisibility(View.VISIBLE);
                        }
                        if (occupancy.equalsIgnoreCase("DOUBLE") && isActive) {
                            doubleRoomAmenities = jsonObject.optString("amenities");
                            doubleRoomId = jsonObject.optString("id");
                            activeRoomTypes.add("DOUBLE");
                            doubleRoomLayout.setVisibility(View.VISIBLE);
                        }
                        if (occupancy.equalsIgnoreCase("THREE") && isActive) {
                            threeRoomAmenities = jsonObject.optString("amenities");
                            threeRoomId = jsonObject.optString("id");
                            activeRoomTypes.add("THREE");
                            threeRoomLayout.setVisibility(View.VISIBLE);
                        }
                        if (occupancy.equalsIgnoreCase("FOUR") && isActive) {
                            fourRoomAmenities = jsonObject.optString("amenities");
                            fourRoomId = jsonObject.optString("id");
                            activeRoomTypes.add("FOUR");
                            fourRoomLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the multi-image album picker, capped at five images per pick; the chosen images come
     * back in onActivityResult under pickImagesRequestCode.
     */
    private void openGalleryPicker() {
        try {
            Intent intent = new Intent(this, AlbumSelectActivity.class);
            intent.putExtra("limit", 5);
            startActivityForResult(intent, pickImagesRequestCode);
            AppUtilities2.getInstance().sendFirebaseContentEvent("PYP_UploadPhotos");
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Checks the network, shows a non-cancelable progress dialog and then validates. On a failed
     * check the dialog is dismissed at once; on success the dialog stays up until a request
     * succeeds or fails.
     */
    private void submitForm() {
        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
            AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.common_error), AppController.getInstance(), 112);
            return;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("processing...");
        progressDialog.show();
        // Reloading is needed because the PG chain consumes activeRoomTypes; without it a retry
        // after a failed request would skip the occupancies already removed.
        if (property.getProductType() == PropertyItem.ProductType.PG) {
            loadRoomTypes();
        }
        if (validateForm()) {
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "ReconfirmFields-reactivation");
            if (property.getProductType() == PropertyItem.ProductType.PG) {
                // Starts the PG chain with the first active occupancy in order; submitRoomTypes
                // continues it from each response. With no active occupancy only the availability
                // date is sent.
                if (activeRoomTypes.contains("SINGLE")) {
                    activeRoomTypes.remove("SINGLE");
                    submitRoomTypes(buildRoomTypeJson(singleRentInput, singleDepositInput, "SINGLE", singleRoomId, singleRoomAmenities));
                } else if (activeRoomTypes.contains("DOUBLE")) {
                    activeRoomTypes.remove("DOUBLE");
                    submitRoomTypes(buildRoomTypeJson(doubleRentInput, doubleDepositInput, "DOUBLE", doubleRoomId, doubleRoomAmenities));
                } else if (activeRoomTypes.contains("THREE")) {
                    activeRoomTypes.remove("THREE");
                    submitRoomTypes(buildRoomTypeJson(threeRentInput, threeDepositInput, "THREE", threeRoomId, threeRoomAmenities));
                } else if (activeRoomTypes.contains("FOUR")) {
                    activeRoomTypes.remove("FOUR");
                    submitRoomTypes(buildRoomTypeJson(fourRentInput, fourDepositInput, "FOUR", fourRoomId, fourRoomAmenities));
                } else if (activeRoomTypes.isEmpty()) {
                    submitUpdate(buildAvailableFromMap());
                }
            } else {
                submitUpdate(buildUpdateMap());
            }
        } else {
            progressDialog.dismiss();
        }
    }

    /**
     * Uploads the single camera picture whose path onActivityResult placed in uploadImagePath.
     * Afterwards the shared pending list and path are cleared. A result containing "200" counts as
     * success and re-fetches the photos; one containing "100" shows nothing; anything else shows
     * the failure toast.
     */
    private class CameraUploadTask extends AsyncTask<Object, Integer, String> {

        Activity activity;

        @Override
        protected String doInBackground(Object... params) {
            activity = (Activity) params[0];
            return AppUtilities2.getInstance().uploadImages();
        }

        @Override
        protected void onPostExecute(String serverResponseCode) {
            CrashLogger.logDebug("jsmith", "Response from server: " + serverResponseCode);
            progressDialog.dismiss();
            AppController.getInstance().pendingUploadImages.clear();
            AppController.getInstance().uploadImagePath = "";
            if (serverResponseCode.contains("200")) {
                onUploadSucceeded();
            } else if (!serverResponseCode.contains("100")) {
                onUploadFailed();
            }
            super.onPostExecute(serverResponseCode);
        }
    }

    /**
     * Shared failure message for a camera file that could not be created and for failed uploads.
     */
    public void onUploadFailed() {
        AppUtilities2.getInstance().showToastAtOffset("Error occured, try again", ReactivationPropertyActivity.this, 60);
    }

    /**
     * Wraps the capture file in a content URI via FileProvider; the authority string must match
     * the provider declared in the app manifest, or getUriForFile throws.
     */
    public Uri getImageUri(int type) {
        File imageFile = createImageFile(type, this);
        if (imageFile == null) {
            return null;
        }
        return FileProvider.getUriForFile(
                this,
                "com.selrezo.app.provider",
                imageFile
        );
    }

    /**
     * Starts the system camera writing into a new file; if the file cannot be made the failure
     * toast is shown and no camera is started.
     */
    void openCamera() {
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        cameraImageUri = getImageUri(1);
        if (cameraImageUri == null) {
            onUploadFailed();
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        startActivityForResult(intent, 100);
        AppUtilities2.getInstance().sendFirebaseContentEvent("PYP_TakePicture");
    }

    /**
     * Parallel lists filled from one gallery result. Only entries with a resolved path are added,
     * so they stay the same length; ImageUploadTask clears both when it finishes.
     */
    List<Uri> selectedImageUris = new ArrayList<>();
    List<String> selectedImagePaths = new ArrayList<>();

    /**
     * Turns a picked image URI into a file path. It first asks the content resolver for the
     * MediaStore DATA column and falls back to the URI's own path when the query gives no row. A
     * null URI shows an error toast and gives null.
     */
    private String resolveImagePath(Uri uri) {
        String photoPath = null;
        if (uri != null) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int columnIndex = -1;
                columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                photoPath = cursor.getString(columnIndex);
            } else {
                photoPath = uri.getPath();
            }
            if (cursor != null)
                cursor.close();
            return photoPath;
        } else {
            AppUtilities2.getInstance().showToastAtOffset("Error while reading the image", AppController.getInstance(), 112);
            return null;
        }
    }

    /**
     * After any successful upload the server list is re-fetched so the thumbnails include the new
     * photos.
     */
    public void onUploadSucceeded() {
        fetchPhotosFromServer();
    }

    /**
     * Handles the gallery picker and the camera. Every exception in either flow is caught and
     * logged, so a failure here leaves the screen without a message.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            CrashLogger.logError("jsmith", "NBUploadPhotos onActivityResult");
            if (requestCode == pickImagesRequestCode && resultCode == Activity.RESULT_OK
                    && data != null) {

                // Only the URI list is cleared at the start; the path list is emptied by
                // ImageUploadTask when the previous upload finishes.
                selectedImageUris.clear();

                ArrayList<Image> images =
                        data.getParcelableArrayListExtra("images");

                // Each returned Image path is parsed as a URI and resolved; images that give no
                // path are dropped before the upload starts.
                for (Image image : images) {
                    Uri imageUri = Uri.parse(image.path);
                    String imagePath = resolveImagePath(imageUri);
                    if (!TextUtils.isEmpty(imagePath)) {
                        selectedImageUris.add(imageUri);
                        selectedImagePaths.add(imagePath);
                    }
                }
                new ImageUploadTask(this).execute();
            }

            // Camera capture finished, using the request code passed in openCamera.
            if (requestCode == 100 && resultCode == RESULT_OK) {

                CameraUploadTask task = new CameraUploadTask();
                // Point the upload at the captured file if it was written to the pictures folder
                if (cameraImageUri.getPath() != null) {
                    // Only the last path segment of the content URI is kept and joined to the
                    // capture folder, e.g. ".../IMG_x.jpg" becomes <pictures folder>/IMG_x.jpg. If
                    // that file does not exist, uploadImagePath keeps its previous value.
                    String[] pathParts = cameraImageUri.getPath().split("/");
                    if (pathParts.length > 0) {
                        String fileName = pathParts[pathParts.length - 1];
                        // This folder choice repeats the one in createImageFile; if only one of
                        // them changes, the file is not found here.
                        File storageDir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                                ? getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                                : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                                "Android File Upload");
                        File imageFile = new File(storageDir.getPath() + File.separator + fileName);
                        if (imageFile.exists()) {
                            AppController.getInstance().uploadImagePath = imageFile.getAbsolutePath();
                        }
                    }
                } else {
                    AppController.getInstance().uploadImagePath = "";
                }

                // Cancelable, unlike the submit dialog; CameraUploadTask dismisses it through the
                // shared progressDialog field.
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(true);
                progressDialog.setMessage(AppController.getInstance().getString(R.string.bitmap_rotate));
                progressDialog.show();
                task.execute(this, "camera");
            }


        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Ends the activity at once when there is no intent or no PROPERTY extra. Otherwise it runs
     * setup in a fixed order: bind views, set visibility by type, attach listeners, prefill. Last
     * it reports a landing lead tagged with the product type.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reactivation_property);
        if (getIntent() != null) {
            if (getIntent().hasExtra("PROPERTY")) {
                property = (PropertyItem) getIntent().getSerializableExtra("PROPERTY");
                // Must happen before bindViews, whose photo fetch builds its URL from
                // currentPropertyId.
                AppController.getInstance().currentPropertyId = property.getPropertyID();
            } else {
                finish();
                return;
            }
        } else {
            finish();
            return;
        }
        // Visibility and listeners must be in place before the prefill so the restored values
        // drive the maintenance row and clear error marks.
        bindViews();
        updateLayoutForProductType();
        setTextWatchers();
        fillFormFromProperty();
        Map<String, String> source = new HashMap<>();
        source.put("propertyType", property.getProductType().toString());
        AppUtilities2.getInstance().submitLeadWithSource(source, "property_reactivation_landing");
    }

    /**
     * Opens the gallery or camera once the needed grants arrive, and records an analytics event
     * named after the first permission either way. The gallery case checks one grant; the camera
     * case checks the first two. On denial a toast asks for the permissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GALLERY: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGalleryPicker();
                    Map<String, String> params = new HashMap<>();
                    params.put("source", TAG);
                    AppUtilities2.getInstance().sendCustomEvent("cne_custom_event", "permitted_" + permissions[0] + "_access", params);
                } else {
                    CrashLogger.logDebug(TAG, "denied access");
                    Map<String, String> params = new HashMap<>();
                    params.put("source", TAG);
                    if (permissions.length > 0) {
                        AppUtilities2.getInstance().sendCustomEvent("cne_custom_event", "denied_" + permissions[0] + "_access", params);
                    }
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.grant_permission_for_all_the_camera), this, 112);
                }
                break;
            }
            case REQUEST_CAMERA: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                    Map<String, String> params = new HashMap<>();
                    params.put("source", TAG);
                    AppUtilities2.getInstance().sendCustomEvent("cne_custom_event", "permitted_" + permissions[0] + "_access", params);
                } else {
                    CrashLogger.logDebug(TAG, "denied access");
                    Map<String, String> params = new HashMap<>();
                    params.put("source", TAG);
                    if (permissions.length > 0) {
                        AppUtilities2.getInstance().sendCustomEvent("cne_custom_event", "denied_" + permissions[0] + "_access", params);
                    }
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.grant_permission_for_all_the_camera), this, 112);
                }
                break;
            }
        }
    }

    /**
     * Each return to the foreground hides every slot and redraws from the shared name list, so the
     * row reflects that list as it is now; the overlay reappears only when seven or more names are
     * present.
     */
    @Override
    protected void onResume() {
        super.onResume();
        hideImageViews();
        displayServerImages();
    }

    /**
     * Uploads the gallery selection one path at a time by setting uploadImagePath before each
     * uploadImages call. It stops at the first result without "200" and marks the run failed; an
     * exception also marks it failed. When done it shows the success or failure outcome and
     * empties both selection lists.
     */
    private class ImageUploadTask extends AsyncTask<Void, Integer, Void> {
        private ProgressDialog loadingDialog;
        private boolean succeeded = true;

        ImageUploadTask(Context ctx) {
            loadingDialog = new ProgressDialog(ctx);
            loadingDialog.setMessage("Loading...");
            loadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... args) {
            try {
                for (String imagePath : selectedImagePaths) {
                    AppController.getInstance().uploadImagePath = imagePath;
                    if (!AppUtilities2.getInstance().uploadImages().contains("200")) {
                        succeeded = false;
                        break;
                    }
                }
            } catch (Exception e) {
                CrashLogger.logException(e);
                succeeded = false;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                loadingDialog.dismiss();
                if (succeeded)
                    onUploadSucceeded();
                else
                    onUploadFailed();
                selectedImageUris.clear();
                selectedImagePaths.clear();
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * INVISIBLE, unlike the GONE used at start-up, keeps the slots' space in the layout while they
     * are redrawn.
     */
    private void hideImageViews() {
        photoSlot1.setVisibility(View.INVISIBLE);
        photoSlot2.setVisibility(View.INVISIBLE);
        photoSlot3.setVisibility(View.INVISIBLE);
        photoSlot4.setVisibility(View.INVISIBLE);
        photoSlot5.setVisibility(View.INVISIBLE);
        photoSlot6.setVisibility(View.INVISIBLE);
        photoSlot7.setVisibility(View.INVISIBLE);
        morePhotosOverlay.setVisibility(View.INVISIBLE);
    }

    /**
     * Runs the checks for the listing's type and stops at the first failure, because &&
     * short-circuits: e.g. a BUY with an empty price marks only the price field and does not check
     * the date. Types without a branch pass.
     */
    private boolean validateForm() {
        if (property.getProductType() == PropertyItem.ProductType.BUY) {
            if (validatePrice() && validateDate() && validateRoomKeyHolder() && validateGatedSecurity()) {
            } else {
                return false;
            }
        } else if (property.getProductType() == PropertyItem.ProductType.PG) {
            // For PG each active occupancy's rent and deposit must be non-empty and non-zero and
            // the date set; with no active occupancy only the date is checked.
            if (activeRoomTypes.contains("SINGLE")) {
                if (validateRoomField(singleRentInput, singleRentLayout, singleRentRequiredError) && validateRoomField(singleDepositInput, singleDepositLayout, singleDepositRequiredError) && validateDate()) {
                } else {
                    return false;
                }
            }
            if (activeRoomTypes.contains("DOUBLE")) {
                if (validateRoomField(doubleRentInput, doubleRentLayout, doubleRentRequiredError) && validateRoomField(doubleDepositInput, doubleDepositLayout, doubleDepositRequiredError) && validateDate()) {
                } else {
                    return false;
                }
            }
            if (activeRoomTypes.contains("THREE")) {
                if (validateRoomField(threeRentInput, threeRentLayout, threeRentRequiredError) && validateRoomField(threeDepositInput, threeDepositLayout, threeDepositRequiredError) && validateDate()) {
                } else {
                    return false;
                }
            }
            if (activeRoomTypes.contains("FOUR")) {
                if (validateRoomField(fourRentInput, fourRentLayout, fourRentRequiredError) && validateRoomField(fourDepositInput, fourDepositLayout, fourDepositRequiredError) && validateDate()) {
                } else {
                    return false;
                }
            } else if (activeRoomTypes.isEmpty()) {
                if (validateDate()) {
                } else {
                    return false;
                }
            }
        } else if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_RENT) {
            if (validateRent() && validateRentDeposit() && validateMaintenance() && validateDate() && validateRoomKeyHolder()) {
            } else {
                return false;
            }
        } else if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_BUY) {
            if (validatePrice() && validateDate() && validateRoomKeyHolder()) {
            } else {
                return false;
            }
        } else if (property.getProductType() == PropertyItem.ProductType.RENT
                || property.getProductType() == PropertyItem.ProductType.FLATMATE) {
            if (validateRent() && validateRentDeposit() && validateMaintenance() && validateDate() && validateRoomKeyHolder() && validateGatedSecurity() && validateNonVeg()) {
            } else {
                return false;
            }
        } else if (property.getProductType() == PropertyItem.ProductType.PLOT) {
            if (validatePrice() && validateDate()) {
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs when the date picker is cancelled: unchecks every availability option and empties
     * availableFrom, so validateDate fails until a new choice is made. The tag argument is not
     * used.
     */
    private void clearRoomSelection(String tag) {
        pickDateRadio.setChecked(false);
        availabilityGroup.clearCheck();
        availableFrom = "";
    }

    /**
     * Shows the photo count label and fills slots in list order, e.g. nine names fill slots 1 to
     * 7, and names 8 and 9 reach showUploadedImage with no matching slot.
     */
    private void displayServerImages() {
        CrashLogger.logError("jsmith", "displayImagesFromServer is called");
        if (AppController.getInstance().uploadedImageNames.size() > 0) {
            uploadedImagesLabel.setVisibility(View.VISIBLE);
            uploadedImagesLabel.setText("Images uploaded(" + AppController.getInstance().uploadedImageNames.size() + ")");
        } else {
            uploadedImagesLabel.setVisibility(View.GONE);
        }
        for (int i = 0; i < AppController.getInstance().uploadedImageNames.size(); i++) {
            showUploadedImage(i + 1, AppController.getInstance().uploadedImageNames.get(i));
        }
    }

    /**
     * Static so the framework can recreate it; it reaches the activity only through getActivity(),
     * which must be this screen.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            ((ReactivationPropertyActivity) getActivity()).clearRoomSelection(getTag());
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
            // One second before now, so today stays selectable while earlier days are blocked.
            dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            dialog.setTitle(null);
            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            ((ReactivationPropertyActivity) getActivity()).applyPickedDate(year, month, day);
        }
    }

    /**
     * COMMERCIAL_RENT shows deposit negotiability on the first radio pair, and buildUpdateMap
     * sends that pair as depositNegotiable.
     */
    private void setDepositNegotiable() {
        if (property.isDepositNegotiable()) {
            negotiableYesRadio.setChecked(true);
            negotiableNoRadio.setChecked(false);
        } else {
            negotiableYesRadio.setChecked(false);
            negotiableNoRadio.setChecked(true);
        }
    }

    /**
     * "Yes" or "No", ignoring case, checks the matching radio; null, "NA" or any other value
     * leaves both unchecked, so validateGatedSecurity fails until the owner picks one. The section
     * is shown in every case.
     */
    private void setGatedSecurity() {
        if (property.getGatedSecurity() != null && !property.getGatedSecurity().equals("NA")) {
            if ("Yes".equalsIgnoreCase(property.getGatedSecurity())) {
                gatedSecurityYesRadio.setChecked(true);
            } else if ("No".equalsIgnoreCase(property.getGatedSecurity())) {
                gatedSecurityNoRadio.setChecked(true);
            }
        }
        gatedSecuritySection.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the gym section, overriding the VISIBLE set by updateLayoutForProductType, but still
     * restores its radios from the GYM amenity when that value is "true" or "false".
     */
    private void setGymAmenity() {
        gymSection.setVisibility(View.GONE);
        if (property.getAmenitiesMap() != null) {
            JSONObject jsonObject = property.getAmenitiesMap();
            if ("true".equalsIgnoreCase(jsonObject.optString("GYM", emptyString))) {
                gymYesRadio.setChecked(true);
            } else if ("false".equalsIgnoreCase(jsonObject.optString("GYM", emptyString))) {
                gymNoRadio.setChecked(true);
            }
        }
    }

    /**
     * The flag decides which stored value counts: true (passed for COMMERCIAL_RENT) checks extra
     * when isMaintenanceExtra is set; false (RENT and FLATMATE) checks extra when
     * isMaintenanceIncluded is not set. Since setTextWatchers ran first, the group listener then
     * shows or hides maintenanceRow.
     */
    private void setMaintenanceChoice(boolean isRent) {
        if ((isRent && property.isMaintenanceExtra()) || (!isRent && !property.isMaintenanceIncluded())) {
            maintenanceIncludedRadio.setChecked(false);
            maintenanceExtraRadio.setChecked(true);
        } else {
            maintenanceIncludedRadio.setChecked(true);
            maintenanceExtraRadio.setChecked(false);
        }
    }

    /**
     * Shows the food-preference section and restores "Yes" or "No", ignoring case; other values
     * leave it unchecked, so validateNonVeg fails until a choice is made.
     */
    private void setNonVegChoice() {
        nonVegSection.setVisibility(View.VISIBLE);
        if (property.getNonVegAllowed() != null && !property.getNonVegAllowed().equals("NA")) {
            if ("Yes".equalsIgnoreCase(property.getNonVegAllowed())) {
                nonVegYesRadio.setChecked(true);
            } else if ("No".equalsIgnoreCase(property.getNonVegAllowed())) {
                nonVegNoRadio.setChecked(true);
            }
        }
    }

    /**
     * Chooses the endpoint base by product type; the commercial types fill the shared format with
     * "rent" or "buy" and an empty second argument. An unmatched type gives "", so the request URL
     * is just the property id.
     */
    private String getRequestUrlBase() {
        String base;
        if (property.getProductType() == PropertyItem.ProductType.BUY) {
            base = ApiUrls.manageSaleActivityUrl;
        } else if (property.getProductType() == PropertyItem.ProductType.PG) {
            base = ApiUrls.managePgActivityUrl;
        } else if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_RENT) {
            base = String.format(ApiUrls.commercialActivityFormatUrl, "rent", "");
        } else if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_BUY) {
            base = String.format(ApiUrls.commercialActivityFormatUrl, "buy", "");
        } else if (property.getProductType() == PropertyItem.ProductType.RENT
                || property.getProductType() == PropertyItem.ProductType.FLATMATE) {
            base = ApiUrls.manageActivityUrl;
        } else if (property.getProductType() == PropertyItem.ProductType.PLOT) {
            base = ApiUrls.managePlotActivityUrl;
        } else {
            base = "";
        }
        return base;
    }

    /**
     * Deposit prefill: the stored value as text when positive, otherwise "", so
     * validateRentDeposit asks for one.
     */
    private String getDepositText() {
        String deposit = "";
        if (property.getDepositLong() > 0) {
            deposit = String.valueOf(property.getDepositLong());
        }
        return deposit;
    }

    /**
     * Returns today moved by a number of days, in dd/MM/yyyy. The value -1 instead means the last
     * day of the current month: add a month, go to day 1, step back one day, e.g. in a 30-day
     * month this gives day 30.
     */
    private String formatDateOffset(int offsetDays) {
        Calendar cal = Calendar.getInstance();
        if (offsetDays == -1) {
            cal.add(cal.MONTH, 1);
            cal.set(cal.DATE, 1);
            cal.add(cal.DATE, -1);
        } else {
            cal.add(cal.DATE, offsetDays);
        }
        return dateFormat.format(cal.getTime());
    }

    /**
     * Passes once any availability choice has stored a date; otherwise outlines the date area as
     * an error, which refreshDateState clears.
     */
    public boolean validateDate() {
        if (!availableFrom.equals("")) {
            return true;
        } else {
            dateLayout.setBackgroundResource(R.drawable.round_outline_view_bg_error);
            return false;
        }
    }

    /**
     * An empty or zero deposit marks the deposit field. Otherwise the result depends on the
     * deposit being at least the rent. The deposit must hold digits only for parseInt.
     */
    public boolean validateRentDeposit() {
        if (!TextUtils.isEmpty(depositInput.getText().toString().trim()) && Integer.parseInt(depositInput.getText().toString()) != 0) {
            return validateDepositAboveRent(rentInput, depositInput, depositRequiredError);
        } else {
            depositLayout.setBackgroundResource(R.drawable.round_outline_view_bg_error);
            depositRequiredError.setVisibility(View.VISIBLE);
            return false;
        }
    }

    /**
     * Only checked while the maintenance row is visible, i.e. maintenance is extra; then the
     * amount must be non-empty and non-zero.
     */
    public boolean validateMaintenance() {
        if (maintenanceRow.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(maintenanceInput.getText().toString().trim()) && Integer.parseInt(maintenanceInput.getText().toString()) != 0) {
                return true;
            } else {
                maintenanceLayout.setBackgroundResource(R.drawable.round_outline_view_bg_error);
                maintenanceRequiredError.setVisibility(View.VISIBLE);
                return false;
            }
        }
        return true;
    }

    /**
     * Requires a non-empty, non-zero whole number in the price field; otherwise marks the field
     * and its required message.
     */
    public boolean validatePrice() {
        if (!TextUtils.isEmpty(priceInput.getText().toString().trim()) && Integer.parseInt(priceInput.getText().toString()) != 0) {
            return true;
        } else {
            priceLayout.setBackgroundResource(R.drawable.round_outline_view_bg_error);
            priceRequiredError.setVisibility(View.VISIBLE);
            return false;
        }
    }

    /**
     * Same rule as validatePrice, applied to the rent field and its error views.
     */
    public boolean validateRent() {
        if (!TextUtils.isEmpty(rentInput.getText().toString().trim()) && Integer.parseInt(rentInput.getText().toString()) != 0) {
            return true;
        } else {
            rentLayout.setBackgroundResource(R.drawable.round_outline_view_bg_error);
            rentRequiredError.setVisibility(View.VISIBLE);
            return false;
        }
    }

    /**
     * Shared empty-or-zero check for any PG rent or deposit input; on failure it marks the given
     * layout and shows the given required-error view.
     */
    public boolean validateRoomField(AppCompatEditText roomEditText, RelativeLayout roomLayout, TextView roomdistanceEditText) {
        if (!TextUtils.isEmpty(roomEditText.getText().toString().trim()) && Integer.parseInt(roomEditText.getText().toString()) != 0) {
            return true;
        } else {
            roomLayout.setBackgroundResource(R.drawable.round_outline_view_bg_error);
            roomdistanceEditText.setVisibility(View.VISIBLE);
            return false;
        }
    }

    /**
     * A checked id of -1 means neither option is chosen; the card turns to the error style until
     * onFirstRadioChecked restores it.
     */
    public boolean validateNonVeg() {
        if (nonVegGroup.getCheckedRadioButtonId() == -1) {
            nonVegSection.setBackgroundResource(R.drawable.card_bg_with_pink_bg_nb_error);
            //Nonveg
            return false;
        }
        return true;
    }

    /**
     * Fails and styles the card as an error when no gated-security option is checked;
     * onSecondRadioChecked restores the style on the next choice.
     */
    public boolean validateGatedSecurity() {
        if (gatedSecurityGroup.getCheckedRadioButtonId() == -1) {
            gatedSecuritySection.setBackgroundResource(R.drawable.card_bg_with_pink_bg_nb_error);
            return false;
        }
        return true;
    }

    /**
     * Fails only while the not-applicable box is unchecked and the spinner still shows the
     * adapter's hint text, marking the spinner and its message.
     */
    public boolean validateRoomKeyHolder() {
        if (!keyHolderNotApplicableBox.isChecked() && keyHolderSpinner.getSelectedItem().toString().equals(roomTypeAdapter.getHintText())) {
            keyHolderSpinner.setBackgroundResource(R.drawable.spinner_bg_nb_error);
            keyHolderError.setVisibility(View.VISIBLE);
            return false;
        } else {
            return true;
        }
    }
}
