package app.pelvador.ui

/**
 * The validation state of each field of the rent/sale clone form. A null field has not been
 * checked and shows no error.
 */
data class FieldValidationSet(
    var agreementStatusField: CustomValidationField? = null,
    var areaField: CustomValidationField? = null,
    var availableFromField: CustomValidationField? = null,
    var depositField: CustomValidationField? = null,
    var expectedPriceField: CustomValidationField? = null,
    var facingField: CustomValidationField? = null,
    var foodPreferenceField: CustomValidationField? = null,
    var furnishingField: CustomValidationField? = null,
    var khataCertificateField: CustomValidationField? = null,
    var khataTypeField: CustomValidationField? = null,
    var leaseAmountField: CustomValidationField? = null,
    var maintenanceAmountField: CustomValidationField? = null,
    var ownershipTypeField: CustomValidationField? = null,
    var parkingField: CustomValidationField? = null,
    var rentField: CustomValidationField? = null,
    var tenantTypesField: CustomValidationField? = null,
    var yearOfConstructionField: CustomValidationField? = null,
)
