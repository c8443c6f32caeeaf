package airport.nearby

/**
 * Character rules of a password. Each check is true when at least one character of the kind is
 * present; an empty password passes none.
 */
object PasswordStrengthChecker {

    fun hasLowerCase(password: CharSequence): Boolean = password.any { it in 'a'..'z' }

    fun hasUpperCase(password: CharSequence): Boolean = password.any { it in 'A'..'Z' }

    fun hasNumber(password: CharSequence): Boolean = password.any { it in '0'..'9' }

    /**
     * Any printable ASCII character that is neither a letter nor a digit, for example "!", "@",
     * "#", "_" or "~". Spaces do not count.
     */
    fun hasSpecialChar(password: CharSequence): Boolean =
        password.any { it in '!'..'~' && !it.isLetterOrDigit() }
}
