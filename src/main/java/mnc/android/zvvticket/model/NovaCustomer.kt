/*
 * Holds a NOVA customer's personal data, address, halffare status and SwissPass validity. Every
 * property is private and mutable with a null default, and the explicit getters and setters are
 * the only way to read or change it. The class is Serializable with a fixed serialVersionUID, and
 * as a data class its equality covers all eleven fields.
 */
package mnc.android.zvvticket.model

import java.io.Serializable
import java.util.Date

/**
 * The properties are private so that Kotlin does not generate accessors that would clash with the
 * explicit getX and setX methods below.
 */
data class NovaCustomer(
    private var firstname: String? = null,
    private var lastname: String? = null,
    private var birthdate: Date? = null,
    private var gender: String? = null,
    private var street: String? = null,
    private var zip: String? = null,
    private var city: String? = null,
    private var country: String? = null,
    private var technicalId: String? = null,
    private var hasValidHalffare: Boolean = false,
    private var swisspassValidity: String? = null
) : Serializable {
    companion object {
        /**
         * Fixing this value keeps serialized instances readable when the class changes in ways
         * that are compatible.
         */
        private const val serialVersionUID: Long = 1
    }

    fun getBirthdate(): Date? = birthdate

    fun getCity(): String? = city

    fun getCountry(): String? = country

    fun getFirstname(): String? = firstname

    fun getGender(): String? = gender

    /**
     * This getter has no get prefix. Because the property is private, its name can match the
     * property without any clash.
     */
    fun hasValidHalffare(): Boolean = hasValidHalffare

    fun getLastname(): String? = lastname

    fun getStreet(): String? = street

    /**
     * The validity is kept as an unparsed string.
     */
    fun getSwisspassValidity(): String? = swisspassValidity

    fun getTechnicalId(): String? = technicalId

    fun getZip(): String? = zip

    fun setBirthdate(birthdate: Date?) {
        this.birthdate = birthdate
    }

    fun setCity(city: String?) {
        this.city = city
    }

    fun setCountry(country: String?) {
        this.country = country
    }

    fun setFirstname(firstname: String?) {
        this.firstname = firstname
    }

    fun setGender(gender: String?) {
        this.gender = gender
    }

    fun setHasValidHalffare(hasValidHalffare: Boolean) {
        this.hasValidHalffare = hasValidHalffare
    }

    fun setLastname(lastname: String?) {
        this.lastname = lastname
    }

    fun setStreet(street: String?) {
        this.street = street
    }

    fun setSwisspassValidity(swisspassValidity: String?) {
        this.swisspassValidity = swisspassValidity
    }

    fun setTechnicalId(technicalId: String?) {
        this.technicalId = technicalId
    }

    /**
     * None of the setters check their input. Passing null clears the field.
     */
    fun setZip(zip: String?) {
        this.zip = zip
    }
}
