/*
 * Holds the state of a form that edits an existing property listing in rent or sale mode and sends
 * it through one of two repositories. readSavedArguments reads the mode, property id, city and
 * building type from the SavedStateHandle. The UI then calls the set and toggle methods, which
 * store normalized values in private fields and expose formatted text and selection flags as
 * LiveData or Compose State. submitListing runs validateCurrentForm, which rebuilds a
 * FieldValidationSet for the mode and clears the shared isValid flag on each failed check. Only if
 * the flag stays true is a RentRequest or SellRequest built and posted on the IO dispatcher, with
 * results reported through submitResult, progressVisibility and toasts from showError.
 */
package com.selrezo.app.rent_sell_clone_compose

import android.text.TextUtils
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selrezo.app.AppController
import com.selrezo.app.models.GoogleAnalyticsEventAction
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.rent_sell_clone_compose.rent.model.RentResponse
import com.selrezo.app.rent_sell_clone_compose.sell.model.SellResponse
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.PriceFormatter
import app.pelvador.PelvaDorViewData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listingmode.ListingMode
import rentform.RentListingBuilder
import rentrepository.RentRepository
import app.rentals.RentRequest
import app.sell.form.PelvaDorFormFields
import sell.repository.SellPropertyRepository
import app.sellrequest.SellRequest
import app.pelvador.ui.CustomValidationField
import app.pelvador.ui.FieldValidationSet
import java.util.Locale
import javax.inject.Inject
import retrofit2.Response

class PelvaDorViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    private val rentRepository: RentRepository, private val sellRepository: SellPropertyRepository
) : ViewModel() {
    /**
     * Set only by readSavedArguments. While it is null or empty, submitListing returns without
     * validating or posting anything.
     */
    private var propertyId: String? = null
    /**
     * true means rent mode and false means sale mode. It picks the validator, the request builder,
     * the repository and the button labels.
     */
    private val isRentMode = MutableLiveData(true)

    val rentModeLive: LiveData<Boolean> = isRentMode

    /**
     * readSavedArguments sets this to 3 in rent mode and 6 in sale mode. Outside code can read it
     * but not write it.
     */
    var pageCount = 3
        private set

    /**
     * Holds the form spec built by setPropertyKind, replaced as a whole on each call.
     */
    private val pageState = MutableLiveData<PelvaDorViewData>()
    val pageStateLive: LiveData<PelvaDorViewData> = pageState

    /**
     * These strings hold the raw input that validation and the request builders read. The matching
     * *Text LiveData below hold the formatted copy for display, so validation never sees
     * formatting characters.
     */
    private var rentAmount = ""
    private var depositAmount = ""
    private var leaseAmount = ""
    private var priceAmount = ""
    private var description = ""
    private var yearOfConstruction = ""
    private var maintenanceAmount = ""
    private var foodPreference = ""
    private var areaText = ""
    private var furnishing = ""
    private var tenureType = ""
    private var facing = ""
    private var parking = ""
    private var agreementStatus = ""
    private var khataAvailable = ""
    private var khataStatus = ""
    private var khataType = ""
    /**
     * city feeds isBangalore and buildingType feeds isBuildingEligible. Both stay null unless the
     * saved state has their keys, and a null value makes isBangalore false and isBuildingEligible
     * true.
     */
    private var city: String? = null
    private var buildingType: String? = null
    private var propertyType: String? = null
    /**
     * buildTenantTypes keeps this list in step with the four tenant flags. Entries keep the order
     * in which they were first added, and that order carries over from one call to the next.
     */
    private var tenantTypes = ArrayList<String>()
    /**
     * Shared by every validator and setter. Each validation pass starts it at true and clears it
     * on a failed check, so submitListing reads what the latest validation pass left.
     */
    private var isValid = true

    /**
     * Each text LiveData gets formatCurrency of the raw value. Most setters write it with
     * postValue, so the update reaches observers later on the main thread.
     */
    private val rentText = MutableLiveData("")
    val rentTextState: LiveData<String> = rentText
    private val depositText = MutableLiveData("")
    val depositTextState: LiveData<String> = depositText
    private val leaseText = MutableLiveData("")
    val leaseTextState: LiveData<String> = leaseText
    private val priceText = MutableLiveData("")
    val priceTextState: LiveData<String> = priceText

    private val maintenanceText = MutableLiveData("")
    val maintenanceTextState: LiveData<String> = maintenanceText
    /**
     * true when setMaintenanceType chose an extra maintenance fee. Only then does
     * buildRentValidation require a maintenance amount.
     */
    private val maintenanceExtraState = mutableStateOf(false)
    val maintenanceExtraFeeState: State<Boolean> = maintenanceExtraState

    /**
     * Written only by setMaintenanceType, which sets the included or extra mode.
     */
    private val listingMode = mutableStateOf(ListingMode.CLONE_SELECT)

    private val dateState = mutableStateOf("")
    private val dateSelectionState: State<String> = dateState

    /**
     * 1 is treated as a rent listing and 2 as a lease listing by buildRentValidation and
     * buildRentPostRequest. Rent-mode validation checks nothing for any other value.
     */
    private val listingType = mutableStateOf(1)
    val listingTypeState: State<Int> = listingType

    /**
     * These five flags are changed only by toggleTenantType. hasTenantSelected checks all five,
     * while buildTenantTypes uses only the four specific ones.
     */
    private val allTenantsState = mutableStateOf(false)
    val allTenantsSelection: State<Boolean>
        get() = allTenantsState
    private val familyState = mutableStateOf(false)
    val familySelection: State<Boolean>
        get() = familyState
    private val bachelorFemaleState = mutableStateOf(false)
    val bachelorFemaleSelection: State<Boolean>
        get() = bachelorFemaleState

    private val bachelorMaleState = mutableStateOf(false)
    val bachelorMaleSelection: State<Boolean>
        get() = bachelorMaleState

    private val companyState = mutableStateOf(false)
    val companySelection: State<Boolean>
        get() = companyState

    /**
     * Toggled by toggleMaintenanceIncluded. Its value is sent as isRentNegotiable on rent requests
     * and as negotiable on sell requests.
     */
    private val maintenanceIncludedState = mutableStateOf(false)
    val maintenanceIncludedSelection: State<Boolean> = maintenanceIncludedState

    /**
     * Toggled by toggleLift. Its value is sent as underLoan on sell requests.
     */
    private val liftState = mutableStateOf(false)
    val liftSelection: State<Boolean> = liftState

    /**
     * Set by setTenureType when the tenure maps to LEASEHOLD. It makes buildSaleValidation require
     * a year of construction.
     */
    private val leaseholdState = mutableStateOf(false)
    val leaseholdSelection: State<Boolean> = leaseholdState

    /**
     * validateCurrentForm replaces the whole set. The setters change single fields in place and
     * then assign the same object back, because changing an object's fields does not notify
     * LiveData observers.
     */
    private val validationState: MutableLiveData<FieldValidationSet> =
        MutableLiveData(FieldValidationSet())
    val rentValidationState: LiveData<FieldValidationSet> = validationState

    /**
     * Set by setAgreementStatus. When true in sale mode, a khata type is required.
     */
    private val leaseRequiredState = mutableStateOf(false)
    val leaseRequiredSelection: State<Boolean> = leaseRequiredState

    /**
     * Written only through setLoading, which posts a value only when it differs from the current
     * one.
     */
    private val loadingState = MutableLiveData<Boolean>()
    val progressVisibility: LiveData<Boolean> = loadingState

    /**
     * Receives true and the response data when a post returns statusCode 200. Failures are
     * reported only as toasts.
     */
    private val submitResultData = MutableLiveData<Pair<Boolean, String>>()
    val submitResult: LiveData<Pair<Boolean, String>> = submitResultData
    /**
     * Set by setOwnershipType and read through getSelectedTypeFlag to fill cloneImages on both
     * request types.
     */
    private val ownershipType = MutableLiveData(0)


    /**
     * Must run before submitListing, because it is the only place propertyId, city, buildingType
     * and propertyType get set. Each key is read only if present, so an absent key leaves the
     * earlier value in place.
     */
    fun readSavedArguments() {
        if (savedStateHandle.contains("propertyType")) {
            // String?.equals returns false for a null stored value, so a missing or null
            // "propertyType" value gives sale mode. The check is case-sensitive: only the exact
            // text "RENT" selects rent mode.
            isRentMode.value =
                savedStateHandle.get<String>("propertyType").equals("RENT")
            // propertyType is also what trackEvent sends as property_type. Until this block runs
            // it stays null, and trackEvent does nothing.
            if (isRentMode.value == true) {
                propertyType = "BUY"
                pageCount = 3
            } else {
                propertyType = "RENT"
                pageCount = 6
            }
        }
        if (savedStateHandle.contains("propertyId")) {
            propertyId = savedStateHandle.get<String>("propertyId")
        }
        if (savedStateHandle.contains("city")) {
            city = savedStateHandle.get<String>("city")
        }
        if (savedStateHandle.contains("buildingType")) {
            buildingType = savedStateHandle.get<String>("buildingType")
        }
    }

    /**
     * Returns "" for null or empty input, so an emptied field shows blank instead of whatever
     * PriceFormatter would give for empty text.
     */
    private fun formatCurrency(amount: String?): String {
        if (amount == null || amount.isEmpty()) return ""
        return PriceFormatter.formatNumericString(amount)
    }

    /**
     * Called by the amount setters before storing a new value. It sets isValid back to true and
     * removes the field's error mark: the empty flag if it is set, or else the message. It then
     * assigns the LiveData to itself so observers redraw. A null field or null LiveData leaves the
     * error display unchanged.
     */
    private fun clearValidationError(
        field: CustomValidationField?,
        backgroundValidation: MutableLiveData<FieldValidationSet>?
    ) {
        isValid = true
        // An empty flag and a message are handled as two separate error states. If the empty flag
        // is set, only that flag is cleared and any message is left as it is.
        if (field != null && field.empty == true) {
            field.empty = false
            if (backgroundValidation != null) {
                // Assigning the value to itself is what notifies observers of the in-place change.
                // This uses setValue, so the setters must be called on the main thread.
                backgroundValidation.value = backgroundValidation.value
            }
        } else if (field != null && field.empty == false && field.message != null) {
            field.empty = false
            field.message = null
            if (backgroundValidation != null) {
                backgroundValidation.value = backgroundValidation.value
            }
        }
    }

    /**
     * Builds the leaseType value for rent requests. For example, if family and company are on and
     * the list starts empty, the adds run in the order female, male, company, family. That gives
     * [Company, Family], which becomes "COMPANY,FAMILY".
     */
    private fun buildTenantTypes(): String {
        // Each flag adds its label if missing and removes it when off, so toggling a flag several
        // times never creates duplicates.
        if (bachelorFemaleState.value) {
            if (!tenantTypes.contains("Bachelor Female")) tenantTypes.add("Bachelor Female")
        } else {
            tenantTypes.remove("Bachelor Female")
        }
        if (bachelorMaleState.value) {
            if (!tenantTypes.contains("Bachelor Male")) tenantTypes.add("Bachelor Male")
        } else {
            tenantTypes.remove("Bachelor Male")
        }
        if (companyState.value) {
            if (!tenantTypes.contains("Company")) tenantTypes.add("Company")
        } else {
            tenantTypes.remove("Company")
        }
        if (familyState.value) {
            if (!tenantTypes.contains("Family")) tenantTypes.add("Family")
        } else {
            tenantTypes.remove("Family")
        }
        // Adds a comma after every entry except the last, and skips empty entries.
        val builder = StringBuilder()
        for (i in 0 until tenantTypes.size) {
            if (i == tenantTypes.size - 1 && tenantTypes[i].isNotEmpty()) {
                builder.append(tenantTypes[i])
            } else if (tenantTypes[i].isNotEmpty()) {
                builder.append(tenantTypes[i]).append(",")
            }
        }
        // Spaces become underscores before upper-casing, so "Bachelor Female" becomes
        // "BACHELOR_FEMALE". The default locale is used for the case change.
        return builder.toString().replace(" ", "_").uppercase(
            Locale.getDefault()
        )
    }

    /**
     * Includes the select-all flag, so after selecting all tenants the check passes even if single
     * flags were later turned off.
     */
    private fun hasTenantSelected(): Boolean {
        return allTenantsState.value || familyState.value || bachelorMaleState.value || bachelorFemaleState.value || companyState.value
    }

    /**
     * Sets isValid to true first, so only checks from this pass can make it false. The new set is
     * written with setValue, so this must run on the main thread.
     */
    private fun validateCurrentForm() {
        isValid = true
        if (isRentMode.value == true) {
            // Rent mode only validates listing types 1 and 2. For any other type no validation
            // runs, and isValid stays true.
            when (listingType.value) {
                1, 2 -> {
                    validationState.value = buildRentValidation()
                }
            }

        } else {
            validationState.value = buildSaleValidation()
        }
    }

    /**
     * Fields passed in as CustomValidationField() start with no error. Each failed check replaces
     * a field with either (true, null) for a required field left empty or (false, message) for a
     * value that is not allowed. Deposit, maintenance, food preference and tenant fields keep the
     * FieldValidationSet defaults unless a check fails.
     */
    private fun buildRentValidation(): FieldValidationSet {
        val validationSet = FieldValidationSet(
            availableFromField = CustomValidationField(),
            khataTypeField = CustomValidationField(),
            leaseAmountField = CustomValidationField(),
            expectedPriceField = CustomValidationField(),
            rentField = CustomValidationField(),
            areaField = CustomValidationField(),
            furnishingField = CustomValidationField()
        )

        // Rent
        if (listingType.value == 1) {
            // Empty input counts as missing. Text that parses to 0, such as "0" or "000", gets the
            // "cannot be 0" message instead.
            if (rentAmount.isEmpty()) {
                isValid = false
                validationSet.rentField = CustomValidationField(true, null)
            } else if (!TextUtils.isEmpty(rentAmount.trim()) && rentAmount.toInt() == 0) {
                isValid = false
                validationSet.rentField = CustomValidationField(false, "Rent cannot be 0")
            }
        }

        if (listingType.value == 1) {
            if (depositAmount.isEmpty()) {
                isValid = false
                validationSet.depositField = CustomValidationField(true, null)
            } else if (!TextUtils.isEmpty(depositAmount.trim()) && depositAmount.toInt() == 0) {
                isValid = false
                validationSet.depositField = CustomValidationField(false, "Deposit cannot be 0")
            } else if (rentAmount.isNotEmpty() && depositAmount.isNotEmpty()) {
                val rentVal = rentAmount.toDouble()
                val depositVal = depositAmount.toDouble()
                if (depositVal < rentVal) {
                    isValid = false
                    validationSet.depositField =
                        CustomValidationField(
                            false,
                            "Deposit cannot be less than Rent"
                        )
                }
            }
        }

        // Lease listings check the lease amount instead of rent and deposit.
        if (listingType.value == 2) {
            if (leaseAmount.isEmpty()) {
                isValid = false
                validationSet.leaseAmountField = CustomValidationField(true, null)
            } else if (!TextUtils.isEmpty(leaseAmount.trim()) && leaseAmount.toInt() == 0) {
                isValid = false
                validationSet.leaseAmountField = CustomValidationField(false, "Lease amount cannot be 0")
            }
        }

        // If maintenance is not an extra fee, any stored amount is not checked at all.
        if (maintenanceExtraState.value && maintenanceAmount.isEmpty()) {
            isValid = false
            validationSet.maintenanceAmountField = CustomValidationField(true, null)
        } else if (maintenanceExtraState.value && !TextUtils.isEmpty(
                maintenanceAmount.trim()) && maintenanceAmount.toInt() == 0
        ) {
            isValid = false
            validationSet.maintenanceAmountField = CustomValidationField(false, "Maintenance cannot be 0")
        }

        // These checks run for every rent listing type: available-from date, food preference,
        // furnishing and at least one tenant type.
        if (dateState.value.isEmpty()) {
            isValid = false
            validationSet.availableFromField = CustomValidationField(true, null)
        }

        if (foodPreference.isEmpty()) {
            isValid = false
            validationSet.foodPreferenceField = CustomValidationField(true, null)
        }

        if (furnishing.isEmpty()) {
            isValid = false
            validationSet.furnishingField = CustomValidationField(true, null)
        }

        if (!hasTenantSelected()) {
            isValid = false
            validationSet.tenantTypesField = CustomValidationField(true, null)
        }

        return validationSet
    }

    /**
     * Required in sale mode: price, available-from date, tenure, area, furnishing, parking, facing
     * and agreement status. Maintenance, year of construction, khata certificate and khata type
     * are required only when their conditions below hold. Fields not preset here keep the
     * FieldValidationSet defaults unless a check fails.
     */
    private fun buildSaleValidation(): FieldValidationSet {
        val set = FieldValidationSet(
            depositField = CustomValidationField(),
            expectedPriceField = CustomValidationField(),
            rentField = CustomValidationField(),
            furnishingField = CustomValidationField(),
            khataCertificateField = CustomValidationField(),
            yearOfConstructionField = CustomValidationField(),
            maintenanceAmountField = CustomValidationField(),
            agreementStatusField = CustomValidationField(),
            ownershipTypeField = CustomValidationField(),
            tenantTypesField = CustomValidationField(),
            facingField = CustomValidationField(),
            parkingField = CustomValidationField()
        )

        if (priceAmount.isEmpty()) {
            isValid = false
            set.expectedPriceField = CustomValidationField(true, null)
        } else if (!TextUtils.isEmpty(priceAmount.trim()) && priceAmount.toInt() == 0) {
            isValid = false
            set.expectedPriceField = CustomValidationField(false, "Price cannot be 0")
        }

        // Maintenance is required for every building type except "IH" and "SB", and also when
        // buildingType is null.
        if (isBuildingEligible) {
            if (maintenanceAmount.isEmpty()) {
                isValid = false
                set.maintenanceAmountField = CustomValidationField(true, null)
            } else if (!TextUtils.isEmpty(maintenanceAmount.trim()) && maintenanceAmount.toInt() == 0) {
                isValid = false
                set.maintenanceAmountField = CustomValidationField(false, "Maintenance cannot be 0")
            }
        }

        if (dateState.value.isEmpty()) {
            isValid = false
            set.availableFromField = CustomValidationField(true, null)
        }

        if (tenureType.isEmpty()) {
            isValid = false
            set.ownershipTypeField = CustomValidationField(true, null)
        }

        // Year of construction is required only when the tenure was mapped to LEASEHOLD.
        if (isLeaseholdSelected) {
            if (yearOfConstruction.isEmpty()) {
                isValid = false
                set.yearOfConstructionField = CustomValidationField(true, null)
            } else if (!TextUtils.isEmpty(yearOfConstruction.trim()) && yearOfConstruction.toInt() == 0) {
                isValid = false
                set.yearOfConstructionField = CustomValidationField(false, "Year cannot be 0")
            }
        }

        if (areaText.isEmpty()) {
            isValid = false
            set.areaField = CustomValidationField(true, null)
        }

        if (furnishing.isEmpty()) {
            isValid = false
            set.furnishingField = CustomValidationField(true, null)
        }

        // Khata certificate is required only when city equals "Bangalore", ignoring case.
        if (isBangalore() && khataAvailable.isEmpty()) {
            isValid = false
            set.khataCertificateField = CustomValidationField(true, null)
        }

        if (parking.isEmpty()) {
            isValid = false
            set.parkingField = CustomValidationField(true, null)
        }

        if (facing.isEmpty()) {
            isValid = false
            set.facingField = CustomValidationField(true, null)
        }

        if (agreementStatus.isEmpty()) {
            isValid = false
            set.agreementStatusField = CustomValidationField(true, null)
        }

        // Khata type is required only when setAgreementStatus marked it as needed, that is in sale
        // mode with an agreement answer of NO or DK.
        if (leaseRequiredState.value && khataType.isEmpty()) {
            isValid = false
            set.khataTypeField = CustomValidationField(true, null)
        }

        return set
    }

    /**
     * Checks the form for the current mode and, only if it passes, posts the request and logs the
     * analytics event. The post runs in the background, so the event is logged before any response
     * arrives.
     */
    fun submitListing() {
        // Without a property id there is nothing to update. Validation is skipped too, so no error
        // marks appear.
        if (propertyId.isNullOrEmpty()) return

        if (isRentMode.value == true) {
            validateCurrentForm()
            // isValid here is the value left by the validateCurrentForm call just before this
            // line.
            if (isValid) {
                val request = buildRentPostRequest()
                postRentProperty(request, propertyId!!)
                // Logged only for a form that passed validation, whether or not the server later
                // accepts the update.
                trackEvent(
                    GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
                    GoogleAnalyticsEventAction.EA_SELF_CLONE_SUBMIT_CONFIRMATION
                )
            }
        } else {
            validateCurrentForm()
            if (isValid) {
                val request = buildSellPostRequest()
                postSellProperty(request, propertyId!!)
                trackEvent(
                    GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
                    GoogleAnalyticsEventAction.EA_SELF_CLONE_SUBMIT_CONFIRMATION
                )
            }
        }
    }

    // 1 maps to false, 2 to true, anything else leaves the flag unset
    private fun getSelectedTypeFlag(): Boolean? {
        return ownershipType.value?.let {
            when (it) {
                1 -> false
                2 -> true
                else -> null
            }
        }
    }

    /**
     * Every branch fills the same fields except rent and deposit. With listingType 1, rent and
     * deposit come from their own fields. With any other value, rent is empty and deposit carries
     * leaseAmount.
     */
    private fun buildRentPostRequest(): RentRequest {
        val request = RentRequest()

        // In this branch listingType is 1, so forLease below is always false.
        if (listingType.value == 1) {
            request.forLease = listingType.value == 2
            request.rent = rentAmount
            request.deposit = depositAmount
            request.maintenance = maintenanceExtraState.value
            request.maintenanceCost = maintenanceAmount
            request.isRentNegotiable = maintenanceIncludedState.value
            request.availableFromString = dateState.value
            request.aea__NON_VEG_ALLOWED = foodPreference
            request.leaseType = buildTenantTypes()
            request.furnishing = furnishing
            request.cloneImages = getSelectedTypeFlag()
            request.description = description
        } else {
            // forLease is true only when listingType is 2.
            request.forLease = listingType.value == 2
            request.rent = ""
            request.deposit = leaseAmount
            request.maintenance = maintenanceExtraState.value
            request.maintenanceCost = maintenanceAmount
            request.isRentNegotiable = maintenanceIncludedState.value
            request.availableFromString = dateState.value
            request.aea__NON_VEG_ALLOWED = foodPreference
            request.leaseType = buildTenantTypes()
            request.furnishing = furnishing
            request.cloneImages = getSelectedTypeFlag()
            request.description = description
        }

        return request
    }

    /**
     * Copies the stored normalized values into request fields without further checks, for example
     * the agreement answer "Yes" is sent as "YES". Several request fields are filled from fields
     * with other names: khata type goes to aea__SALE_DEED, agreement status to
     * aea__OCCUPATION_CERTIFICATE, area to aea__PROPERTY_TAX and parking to
     * aea__COMPLETION_CERTIFICATE.
     */
    private fun buildSellPostRequest(): SellRequest {
        val request = SellRequest()

        request.price = priceAmount
        request.maintenanceCost = maintenanceAmount
        request.negotiable = maintenanceIncludedState.value
        request.availableFromString = dateState.value
        request.ownershipType = tenureType
        request.facing = facing
        request.leaseYears = yearOfConstruction
        request.underLoan = liftState.value
        request.aea__KHATA_CERTIFICATE_TYPE = khataStatus
        request.aea__KHATA_CERTIFICATE = khataAvailable
        request.aea__SALE_DEED = khataType
        request.aea__OCCUPATION_CERTIFICATE = agreementStatus
        request.aea__PROPERTY_TAX = areaText
        request.aea__COMPLETION_CERTIFICATE = parking
        request.furnishing = furnishing
        request.cloneImages = getSelectedTypeFlag()
        request.description = description
        return request
    }

    /**
     * Does nothing while propertyType is null. Otherwise it sends property_type as the last map
     * argument and an empty map before it.
     */
    fun trackEvent(cat: String, eventName: String) {
        propertyType?.let { type ->
            val map = HashMap<String, String>()
            map["property_type"] = type
            AppUtilities2.getInstance().trackEvent(cat, eventName, HashMap<String, String>(), map)
        }
    }

    /**
     * Runs on the IO dispatcher. Result updates use postValue, and showError switches to Main
     * itself.
     */
    private fun postRentProperty(request: RentRequest, propId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            setLoading(true)
            var response: Response<RentResponse?>? = null
            // An exception is logged and leaves response null, so the null check below also runs.
            try {
                response = rentRepository.updateProperty(request, propId)
            } catch (e: Exception) {
                showError("Something went wrong")
                CrashLogger.logException(e)
            }
            // setLoading(false) is requested before the result is examined, so progress is hidden
            // on every path.
            setLoading(false)
            if (response == null) {
                showError("Something went wrong")
                return@launch
            }

            val body = response.body()
            // HTTP failure or an empty body shows the generic message and nothing is posted to
            // submitResult.
            if (!response.isSuccessful || body == null) {
                showError("Something went wrong")
                return@launch
            }

            // The update counts as accepted only when the body's own statusCode is 200. Any other
            // value shows the server's message as a toast.
            if (body.statusCode == 200) {
                submitResultData.postValue(Pair(true, body.data))
            } else {
                showError(body.message)
            }
        }
    }

    /**
     * Follows the same steps as postRentProperty, but sends the request through sellRepository.
     */
    private fun postSellProperty(request: SellRequest, propId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            setLoading(true)
            var response: Response<SellResponse?>? = null
            try {
                response = sellRepository.updateProperty(request, propId)
            } catch (e: Exception) {
                showError("Something went wrong")
                CrashLogger.logException(e)
            }
            setLoading(false)
            if (response == null) {
                showError("Something went wrong")
                return@launch
            }

            val body = response.body()
            if (!response.isSuccessful || body == null) {
                showError("Something went wrong")
                return@launch
            }

            if (body.statusCode == 200) {
                submitResultData.postValue(Pair(true, body.data))
            } else {
                showError(body.message)
            }
        }
    }

    /**
     * Rent mode uses the RentListingBuilder spec; sale mode uses the PelvaDorFormFields spec.
     */
    fun setPropertyKind(isRent: Boolean) {
        // Uses setValue, so this must be called on the main thread.
        if (isRent) pageState.value = RentListingBuilder().build()
        else pageState.value = PelvaDorFormFields().buildFormSpec()
    }

    /**
     * Null is ignored. Storing happens only when the text changed, and nothing is validated or
     * shown.
     */
    fun setDescription(desc: String?) {
        if (desc != null && description != desc.toString()) {
            description = desc.toString()
        }
    }

    /**
     * Null is ignored. The error mark is cleared on every call, even when the value has not
     * changed. The raw text is kept for validation, and the formatted text is posted only when the
     * value changed.
     */
    fun setDepositAmount(deposit: String?) {
        deposit?.let {
            clearValidationError(
                validationState.value?.depositField,
                validationState
            )
            if (depositAmount != it.toString()) {
                depositAmount = it.toString()
                depositText.postValue(formatCurrency(it.toString()))
            }
        }

    }

    fun setLeaseAmount(lease: String?) {
        lease?.let {
            clearValidationError(
                validationState.value?.leaseAmountField,
                validationState
            )
            if (leaseAmount != it.toString()) {
                leaseAmount = it.toString()
                leaseText.postValue(formatCurrency(it.toString()))
            }
        }

    }

    /**
     * Unlike the other amount setters it has no null check, and it writes the formatted text with
     * setValue, so it must run on the main thread.
     */
    fun setPriceAmount(expectedPrice: String?) {
        clearValidationError(
            validationState.value?.expectedPriceField, validationState
        )
        if (priceAmount != expectedPrice.toString()) {
            priceAmount = expectedPrice.toString()
            priceText.value = formatCurrency(expectedPrice.toString())
        }
    }

    /**
     * Rent validation reads this raw value, both for the empty and zero checks and for the deposit
     * comparison.
     */
    fun setRentAmount(rent: String?) {
        rent?.let {
            clearValidationError(validationState.value?.rentField, validationState)
            if (rentAmount != it.toString()) {
                rentAmount = it.toString()
                rentText.postValue(formatCurrency(it.toString()))
            }
        }

    }

    /**
     * Stored without formatting and with no display LiveData. It is checked only when the tenure
     * is leasehold.
     */
    fun setYearOfConstruction(yearOfConstruction: String?) {
        yearOfConstruction?.let {
            clearValidationError(
                validationState.value?.yearOfConstructionField,
                validationState
            )
            if (this.yearOfConstruction != it.toString()) {
                this.yearOfConstruction = it.toString()
            }
        }

    }

    /**
     * Used by both modes: rent mode when maintenance is an extra fee, and sale mode for eligible
     * building types.
     */
    fun setMaintenanceAmount(maintenance: String?) {
        maintenance?.let {
            clearValidationError(
                validationState.value?.maintenanceAmountField, validationState
            )
            if (maintenanceAmount != it.toString()) {
                maintenanceAmount = it.toString()
                maintenanceText.postValue(formatCurrency(it.toString()))
            }
        }

    }

    /**
     * 1 maps to ONLY_VEG. Every other non-null value maps to NON_VEG_ALLOWED.
     */
    fun setVegPreference(vegPreference: Int?) {
        if (vegPreference == null) return
        isValid = true
        foodPreference = if (vegPreference == 1) "ONLY_VEG" else "NON_VEG_ALLOWED"
        // This clears only the empty flag, not a message. The later setters follow the same
        // pattern.
        if (validationState.value?.foodPreferenceField?.empty == true) {
            validationState.value?.foodPreferenceField?.empty = false
            validationState.value = validationState.value
        }
    }

    /**
     * Does not re-run validation, so error marks from a previous type stay until the next
     * submitListing.
     */
    fun setListingType(state: Int) {
        listingType.value = state
    }

    fun setOwnershipType(state: Int) {
        ownershipType.value = state
    }

    /**
     * Compares with the current value and posts from the IO dispatcher, so it can be called from
     * any thread.
     */
    fun setLoading(isLoading: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            if (isLoading != loadingState.value) loadingState.postValue(isLoading)
        }
    }

    /**
     * Shows the toast on the main thread, so the post coroutines can call this while running on
     * IO.
     */
    fun showError(msg: String) {
        viewModelScope.launch(Dispatchers.Main) {
            AppUtilities2.getInstance()
                .showToastAtOffset(msg, AppController.getInstance(), 112)
        }
    }

    /**
     * Maps a dropdown answer to the value sent to the server. For example, "yes" becomes "YES",
     * "Yes, A-Khata" becomes "A-Khata", and "Don't Know" becomes "DK". That last match is
     * case-sensitive, and any other text becomes "NULL".
     */
    fun normalizeAnswer(value: String): String {
        return if (value.equals("YES", ignoreCase = true) || value.equals(
                "NO",
                ignoreCase = true
            )
        )
            value.uppercase(Locale.ROOT)
        else if (value.equals("Yes, A-Khata", ignoreCase = true))
            "A-Khata"
        else if (value.equals("Yes, B-Khata", ignoreCase = true))
            "B-Khata"
        else if (value == "Don't Know")
            "DK"
        else
            "NULL"
    }

    /**
     * Compared case-sensitively. A null buildingType counts as eligible.
     */
    val isBuildingEligible: Boolean
        get() = !buildingType.equals("IH") && !buildingType.equals("SB")

    fun toggleLift() {
        liftState.value = !liftState.value
    }

    fun toggleMaintenanceIncluded() {
        maintenanceIncludedState.value = !maintenanceIncludedState.value
    }

    /**
     * A null city gives false.
     */
    fun isBangalore(): Boolean {
        return city.equals("Bangalore", ignoreCase = true)
    }

    val isLeaseholdSelected: Boolean
        get() = leaseholdState.value

    /**
     * A null or blank date is ignored, so it cannot clear a date that was set before.
     */
    fun setAvailableFrom(date: String?) {
        if (date == null || date.isBlank()) return

        isValid = true
        dateState.value = date

        if (validationState.value?.availableFromField?.empty == true) {
            validationState.value?.availableFromField?.empty = false
            validationState.value = validationState.value
        }
    }

    fun setAreaText(area: String?) {
        if (area == null || area.isEmpty()) return

        isValid = true
        // The text is stored after getFormattedString, and that formatted form is what the area
        // check reads and what buildSellPostRequest sends.
        areaText = AppUtilities2.getInstance().getFormattedString(area)
        if (validationState.value?.areaField?.empty == true) {
            validationState.value?.areaField?.empty = false
            validationState.value = validationState.value
        }
    }

    /**
     * Empty or null input is ignored, and nothing else is changed.
     */
    fun setFurnishing(furnished: String?) {
        if (furnished == null || furnished.isEmpty()) return

        isValid = true
        // Labels other than the two exact matches, including differences in case, map to
        // NOT_FURNISHED.
        furnishing = when (furnished) {
            "Fully Furnished" -> "FULLY_FURNISHED"
            "Semi-Furnished" -> "SEMI_FURNISHED"
            else -> "NOT_FURNISHED"
        }
        if (validationState.value?.furnishingField?.empty == true) {
            validationState.value?.furnishingField?.empty = false
            validationState.value = validationState.value
        }
    }


    /**
     * One answer fills two fields. For example, "Yes, B-Khata" stores khataAvailable "YES" and
     * khataStatus "B-Khata", while "No" stores "NO" in both.
     */
    fun setKhataDetails(khataInfo: String?) {
        if (khataInfo == null || khataInfo.isEmpty()) return

        isValid = true
        khataAvailable = mapKhataAvailable(khataInfo)
        khataStatus = normalizeAnswer(khataInfo)
        if (validationState.value?.khataCertificateField?.empty == true) {
            validationState.value?.khataCertificateField?.empty = false
            validationState.value = validationState.value
        }
    }

    /**
     * Either "Yes, …-Khata" answer becomes "YES", ignoring case. "No" becomes "NO", the exact text
     * "Don't Know" becomes "DK", and anything else becomes "NULL".
     */
    fun mapKhataAvailable(khata: String): String {
        return when {
            khata.equals("Yes, A-Khata", ignoreCase = true) ||
                    khata.equals("Yes, B-Khata", ignoreCase = true) -> "YES"

            khata.equals("No", ignoreCase = true) -> "NO"
            khata == "Don't Know" -> "DK"
            else -> "NULL"
        }
    }

    /**
     * The normalized value is sent as aea__SALE_DEED and is required only when leaseRequiredState
     * is true.
     */
    fun setKhataType(khata: String?) {
        if (khata == null || khata.isEmpty()) return

        isValid = true
        khataType = normalizeAnswer(khata)
        if (validationState.value?.khataTypeField?.empty == true) {
            validationState.value?.khataTypeField?.empty = false
            validationState.value = validationState.value
        }
    }


    /**
     * The stored value is normalized, so "No" is stored as "NO".
     */
    fun setAgreementStatus(agreement: String?) {
        if (agreement == null || agreement.isEmpty()) return

        isValid = true
        agreementStatus = normalizeAnswer(agreement)
        // For example, answering "Don't Know" in sale mode stores "DK" and sets the flag, which
        // makes khata type required. Answering "Yes", or any answer in rent mode, clears the flag.
        leaseRequiredState.value =
            (agreementStatus.equals("No", ignoreCase = true) ||
                    agreementStatus.equals("DK", ignoreCase = true)) && isRentMode.value == false
        if (validationState.value?.agreementStatusField?.empty == true) {
            validationState.value?.agreementStatusField?.empty = false
            validationState.value = validationState.value
        }
    }

    /**
     * The answer goes through normalizeAnswer, so labels other than yes/no or the khata phrases
     * are stored as "NULL".
     */
    fun setParking(parking: String?) {
        if (parking == null || parking.isEmpty()) return

        isValid = true
        this.parking = normalizeAnswer(parking)
        if (validationState.value?.parkingField?.empty == true) {
            validationState.value?.parkingField?.empty = false
            validationState.value = validationState.value
        }
    }

    fun setFacing(facing: String?) {
        if (facing == null || facing.isEmpty()) return

        isValid = true
        // Stored as given. Unlike parking, it is not normalized.
        this.facing = facing
        if (validationState.value?.facingField?.empty == true) {
            validationState.value?.facingField?.empty = false
            validationState.value = validationState.value
        }
    }

    /**
     * Switching type discards any entered amount, so after choosing the extra fee the amount must
     * be entered again before rent validation passes. It leaves isValid and the validation marks
     * unchanged.
     */
    fun setMaintenanceType(maintenanceType: String?) {
        if (maintenanceType == null || maintenanceType.isEmpty()) return

        maintenanceAmount = ""

        // Only the exact label "Maintenance Included" means included. Any other non-empty label
        // means an extra fee.
        if (maintenanceType == "Maintenance Included") {
            listingMode.value = ListingMode.CLONE_MAINTENANCE_INCLUDED
            maintenanceExtraState.value = false
        } else {
            listingMode.value = ListingMode.CLONE_MAINTENANCE_EXTRA
            maintenanceExtraState.value = true
        }
    }

    fun setTenureType(tenure: String?) {
        if (tenure == null || tenure.isEmpty()) return

        isValid = true

        // Any other label stores "", which still fails the ownership check in sale validation.
        tenureType = when (tenure) {
            "Self Owned" -> "FREEHOLD"
            "On Lease" -> "LEASEHOLD"
            else -> ""
        }

        // Clears the leasehold flag for anything other than LEASEHOLD, which drops the
        // year-of-construction requirement.
        leaseholdState.value = tenureType.equals("LEASEHOLD", ignoreCase = true)

        if (validationState.value?.ownershipTypeField?.empty == true) {
            validationState.value?.ownershipTypeField?.empty = false
            validationState.value = validationState.value
        }
    }

    /**
     * Clears the tenant error mark first, even for an index that matches no branch below.
     */
    fun toggleTenantType(index: Int) {
        isValid = true
        if (validationState.value?.tenantTypesField?.empty == true) {
            validationState.value?.tenantTypesField?.empty = false
            validationState.value = validationState.value
        }

        when (index) {
            // Index 1 sets or clears all five flags together, depending on the current select-all
            // flag.
            1 -> {
                if (!allTenantsState.value) {
                    allTenantsState.value = true
                    bachelorMaleState.value = true
                    bachelorFemaleState.value = true
                    familyState.value = true
                    companyState.value = true
                } else {
                    allTenantsState.value = false
                    bachelorMaleState.value = false
                    bachelorFemaleState.value = false
                    familyState.value = false
                    companyState.value = false
                }
            }
            // Indexes 2 to 5 flip one flag each and leave the select-all flag unchanged. So after
            // selecting all and then turning family off, the select-all flag is still true.
            2 -> {
                familyState.value = !familyState.value
            }
            3 -> {
                bachelorFemaleState.value = !bachelorFemaleState.value
            }
            4 -> {
                bachelorMaleState.value = !bachelorMaleState.value
            }
            5 -> {
                companyState.value = !companyState.value
            }
        }
    }

    /**
     * The RENT/BUY label comes from the current mode, not from the propertyType field.
     */
    fun getListingTypeLabel(): String {
        return if (isRentMode.value == true) "RENT" else "BUY"
    }

    fun getListButtonLabel(): String {
        return if (isRentMode.value == true) "List for Rent" else "List for Sale"
    }

    fun getSaveButtonLabel(): String {
        return "Save and Continue"
    }


}
