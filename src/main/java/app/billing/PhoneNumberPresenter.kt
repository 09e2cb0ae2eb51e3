package app.billing

interface PhoneNumberPresenter {
    fun attachView(view: PhoneNumberView?)
    fun verifyPhoneNumber(number: String)
}
