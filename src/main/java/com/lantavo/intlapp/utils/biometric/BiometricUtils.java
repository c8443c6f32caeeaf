/*
 * Checks which biometric and fingerprint features the device reports, and runs BiometricPrompt
 * either as plain authentication or bound to an AES key in the Android Keystore. The cipher path
 * creates the key under the fixed alias "keyStoreAlias" when the persisted "key_gen_flag" in
 * KeyValueStore is not set, loads it into an AES/CBC/PKCS7 encrypting Cipher, and hands that
 * Cipher to the prompt as a CryptoObject. After a successful prompt it encrypts the caller's text
 * to prove the key works, then reports through CipherAuthCallback. When the key turns out to be
 * invalid, the flag is cleared so the next call builds a new key. The status checks go through
 * canAuthenticate and log each status before answering.
 */
package com.lantavo.intlapp.utils.biometric;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.security.keystore.UserNotAuthenticatedException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.concurrent.Executor;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import storage.KeyValueStore;

import com.lantavo.intlapp.utils.LogUtils;

import app.util.AppUtils;
import com.lantavo.intlapp.utils.ListUtils;
import app.util.App;

/**
 * All members are static; the only state carried across calls is the persisted "key_gen_flag"
 * boolean and the Keystore entry it tracks.
 */
public class BiometricUtils {

    /**
     * Status codes checked by needsBiometricEnrollment.
     */
    private static final int[] enrollmentNeededStatusCodes = {BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED, BiometricManager.BIOMETRIC_STATUS_UNKNOWN};

    /**
     * Result sink for authenticateWithCipher. Prompt errors keep the library's own codes, while
     * key and cipher failures raised in this class use 135, or 139 when the key has to be rebuilt.
     */
    public interface CipherAuthCallback {
        /**
         * Called with the prompt's result only after the Cipher it carries has encrypted the
         * caller's text.
         */
        void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result);

        void onAuthenticationError(int errCode, @NonNull CharSequence errString);

        void onAuthenticationFailed();
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SupportResult {}

    /**
     * 生物识别-强识别 isSupported
     *
     * @param context Context
     * @return boolean
     */
    public static boolean isBiometricSupported(Context context) {
        // Only BIOMETRIC_STRONG counts as support; weak support is only logged by
        // isStrongBiometricSupported.
        BiometricManager biometricManager = BiometricManager.from(context);
        return isStrongBiometricSupported(biometricManager);
    }

    /**
     * 是否有指纹硬件
     *
     * @return boolean
     */
    public static boolean isFingerprintHardwareAvailable() {
        // Uses the application context from App, so it can be called without a Context in hand.
        return hasFingerprintHardware(App.getContext());
    }

    /**
     * 是否生成过密钥(考虑指纹是否录入变化)
     *
     * @return boolean
     */
    public static boolean hasGeneratedKey() {
        // The flag lives in KeyValueStore, not in the Keystore, so it can read true while the key
        // entry is gone; authenticateWithCipher handles that case by clearing the flag when cipher
        // init fails with InvalidKeyException.
        return KeyValueStore.getBoolean("key_gen_flag", false);
    }

    /**
     * 有指纹硬件但无指纹
     *
     * @return true:没指纹|false:有指纹或无指纹硬件
     */
    public static boolean hasNoEnrolledFingerprints() {
        // Example: hardware present and nothing enrolled gives true && !false = true; no hardware
        // short-circuits to false without querying enrollment.
        return isFingerprintHardwareAvailable() && !hasEnrolledFingerprints(App.getContext());
    }

    /**
     * Unlike hasNoEnrolledFingerprints, enrollment is judged by the BiometricManager status for
     * BIOMETRIC_STRONG, so an unknown status also counts as needing enrollment.
     */
    public static boolean needsBiometricEnrollment(Context context) {
        if (isFingerprintHardwareAvailable()) {
            // Returns true only when fingerprint hardware exists and the BIOMETRIC_STRONG status
            // is one of enrollmentNeededStatusCodes; a result of -1 from indexOfInt means the status is not
            // listed.
            return ListUtils.indexOf(enrollmentNeededStatusCodes, BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)) != -1;
        }
        // Without fingerprint hardware there is nothing to enroll, whatever BiometricManager
        // reports.
        return false;
    }

    /**
     * generateSecretKey
     * @return SecretKey
     **/
    @RequiresApi(api = Build.VERSION_CODES.M)
    private static SecretKey generateSecretKey(KeyGenParameterSpec keyGenParameterSpec) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException {
        // The "AndroidKeyStore" provider keeps the generated key inside the platform keystore
        // under the alias given in the spec, so loadSecretKey can fetch it again by that alias.
        KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        keyGenerator.init(keyGenParameterSpec);
        SecretKey secretKey = keyGenerator.generateKey();
        LogUtils.debug("secretKey: format=%s, algorithm=%s", secretKey.getFormat(), secretKey.getAlgorithm());
        // Set only after generateKey returns, so a failed generation leaves the flag false and the
        // next call tries again.
        KeyValueStore.put("key_gen_flag", Boolean.TRUE);
        return secretKey;
    }

    private static SecretKey loadSecretKey() throws IOException, NoSuchAlgorithmException, CertificateException, KeyStoreException, UnrecoverableKeyException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // An AndroidKeyStore instance must be loaded before it is read; it takes no stream or
        // password, hence null.
        keyStore.load(null);
        // getKey returns null when no entry has this alias, which makes the later cipher.init fail
        // with InvalidKeyException.
        return (SecretKey) keyStore.getKey("keyStoreAlias", null);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private static Cipher createCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        // Must match the block mode and padding the key was generated with, since the Keystore
        // rejects a key used outside its spec.
        String transformation = KeyProperties.KEY_ALGORITHM_AES + "/"
                + KeyProperties.BLOCK_MODE_CBC + "/"
                + KeyProperties.ENCRYPTION_PADDING_PKCS7;
        return Cipher.getInstance(transformation);
    }

    /**
     * Initialize the {@link Cipher} instance for encryption with the key created in the
     * {@link #generateSecretKey(KeyGenParameterSpec)} method.
     *
     * @return - the initialized {@link Cipher}
     */
    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.M)
    private static Cipher createInitializedCipher() throws IOException,
            NoSuchPaddingException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException,
            UnrecoverableKeyException, CertificateException {
        Cipher cipher = createCipher();
        SecretKey secretKey = loadSecretKey();
        // The key requires user authentication, so this Cipher can be initialized now, but its
        // doFinal only works after the prompt succeeds with it as the CryptoObject. A key
        // invalidated by a new enrollment makes this init throw
        // KeyPermanentlyInvalidatedException.
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        return cipher;
    }

    /**
     * 生物识别-强识别
     *
     * @param biometricManager BiometricManager
     * @return boolean:true-支持
     */
    public static boolean isStrongBiometricSupported(BiometricManager biometricManager) {
        // A strong success returns at once; the weak check below runs only for logging, and its
        // result never changes the false return.
        if (canAuthenticateWith(biometricManager, BiometricManager.Authenticators.BIOMETRIC_STRONG)) {
            String deviceName = AppUtils.getDeviceName();
            LogUtils.debug(String.format("设备:{%s}支持强生物识别", deviceName));
            return true;
        }
        // 看是否支持弱识别？
        boolean canWeak = canAuthenticateWith(biometricManager, BiometricManager.Authenticators.BIOMETRIC_WEAK);
        if (canWeak) {
            LogUtils.debug(String.format("设备:{%s}支持弱生物识别", AppUtils.getDeviceName()));
        } else {
            LogUtils.debug(String.format("设备:{%s}不支持2/3类(指纹/人脸)生物识别", AppUtils.getDeviceName()));
        }
        return false;
    }

    /**
     * 支持-true
     *
     * @param biometricManager BiometricManager
     * @param policy           Policy
     * @return boolean:true-支持
     */
    private static boolean canAuthenticateWith(BiometricManager biometricManager, int policy) {
        // logBiometricStatus also runs inside the try, so an exception while logging also yields
        // false.
        try {
            logBiometricStatus(biometricManager, policy);
            // 成功
            int canAuthenticate = biometricManager.canAuthenticate(policy);
            // Any other status, including none enrolled or unknown, counts as unsupported.
            return canAuthenticate == BiometricManager.BIOMETRIC_SUCCESS;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Logs the status for each of the three authenticator types and then the lock-screen state;
     * the boolean from isDeviceSecure is used here only for its log line.
     */
    public static void logBiometricStatuses(Context context, BiometricManager biometricManager) {
        logBiometricStatus(biometricManager, BiometricManager.Authenticators.BIOMETRIC_STRONG);
        logBiometricStatus(biometricManager, BiometricManager.Authenticators.BIOMETRIC_WEAK);
        logBiometricStatus(biometricManager, BiometricManager.Authenticators.DEVICE_CREDENTIAL);
        isDeviceSecure(context);
    }

    private static void logBiometricStatus(BiometricManager biometricManager, int policy) {
        // feature is only a label for the log lines; an unlisted policy is still queried and is
        // logged as "Not support".
        String feature;
        switch (policy) {
            case BiometricManager.Authenticators.BIOMETRIC_STRONG:
                feature = "BIOMETRIC_STRONG";
                break;
            case BiometricManager.Authenticators.BIOMETRIC_WEAK:
                feature = "BIOMETRIC_WEAK";
                break;
            case BiometricManager.Authenticators.DEVICE_CREDENTIAL:
                feature = "DEVICE_CREDENTIAL";
                break;
            default:
                feature = "Not support";
                break;
        }
        // Each known status gets its own message; success logs at debug level and every other
        // outcome at warn.
        switch (biometricManager.canAuthenticate(policy)) {
            case BiometricManager.BIOMETRIC_SUCCESS:
                LogUtils.debug("App can authenticate using biometrics. feature = " + feature);
                break;
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                LogUtils.warn("No biometric features available on this device. feature = " + feature);
                break;
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                LogUtils.warn("Biometric features are currently unavailable. feature = " + feature);
                break;
            case BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED:
                LogUtils.warn("BIOMETRIC_ERROR_UNSUPPORTED, feature = " + feature);
                break;
            case BiometricManager.BIOMETRIC_STATUS_UNKNOWN:
                LogUtils.warn("BIOMETRIC_STATUS_UNKNOWN,  feature = " + feature);
                break;
            case BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED:
                LogUtils.warn("BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED,  feature = " + feature);
                break;
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                LogUtils.warn("BIOMETRIC_ERROR_NONE_ENROLLED, feature = " + feature);
                break;
            default:
                // A code outside the listed ones is logged as the raw number from a fresh
                // canAuthenticate call.
                LogUtils.warn("tag=" + biometricManager.canAuthenticate(policy));
                break;
        }
    }

    /**
     * 是否设本有屏幕密码
     *
     * @return boolean
     */
    private static boolean isDeviceSecure(Context context) {
        try {
            // A null KeyguardManager, or any exception, reports the device as not secure.
            KeyguardManager kg = getKeyguardManager(context);
            if (kg != null) {
                boolean deviceSecure = kg.isDeviceSecure();
                LogUtils.debug("API23以上 锁屏是否安全: " + deviceSecure);
                return deviceSecure;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static KeyguardManager getKeyguardManager(Context context) {
        // Uses the Class overload of getSystemService, which returns null when the service is
        // unavailable.
        return context.getSystemService(KeyguardManager.class);
    }

    /**
     * 是否有指纹硬件
     *
     * @return boolean
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean hasFingerprintHardware(Context context) {
        try {
            // A null manager reads as no hardware, and any exception thrown while querying it
            // gives the same false result.
            FingerprintManager manager = (FingerprintManager)
                    context.getSystemService(Context.FINGERPRINT_SERVICE);
            return manager != null && manager.isHardwareDetected();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 是否录入指纹(存在指纹)
     *
     * @return boolean
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean hasEnrolledFingerprints(Context context) {
        try {
            FingerprintManager manager = (FingerprintManager)
                    context.getSystemService(Context.FINGERPRINT_SERVICE);
            // Enrollment is only asked of a non-null manager; failures also give false, so callers
            // cannot tell "none enrolled" from a failed query.
            return manager != null && manager.hasEnrolledFingerprints();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void resetGeneratedKeyFlag() {
        // Clearing the flag makes the next authenticateWithCipher generate a fresh key under the
        // same alias, which overwrites the old entry.
        KeyValueStore.put("key_gen_flag", Boolean.FALSE);
    }

    /**
     * 强生物识别认证, 认证后用密钥加密 plainInfo
     *
     * @param fragmentActivity FragmentActivity
     * @param title            String
     * @param subTitle         String
     * @param negativeText     String
     * @param executor         Executor, null 时使用主线程
     * @param plainInfo        String
     * @param callback         CipherAuthCallback
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void authenticateWithCipher(FragmentActivity fragmentActivity,
                                              String title,
                                              String subTitle,
                                              String negativeText,
                                              Executor executor,
                                              String plainInfo,
                                              CipherAuthCallback callback) {
        // Status logging runs first and does not gate the prompt; an unsupported device still goes
        // on and fails inside the try below.
        logBiometricStatuses(fragmentActivity, BiometricManager.from(fragmentActivity));
        // A null executor means all callbacks arrive on the main thread.
        if (executor == null) {
            executor = ContextCompat.getMainExecutor(fragmentActivity);
        }
        try {
            // Key creation is skipped whenever the flag is set, even if the Keystore entry was
            // removed; that case surfaces later as an InvalidKeyException that clears the flag.
            if (!hasGeneratedKey()) {
                // Purposes, block mode and padding here must agree with the transformation in
                // createCipher, and requiring user authentication binds each use of the key to a
                // successful prompt.
                KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(
                        "keyStoreAlias",
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .setUserAuthenticationRequired(true);
                int sdkInt = Build.VERSION.SDK_INT;
                // Invalidate the keys if the user has registered a new biometric credential, such as a new fingerprint.
                builder.setInvalidatedByBiometricEnrollment(true);
                // Below R no validity duration is set here, so the builder default applies.
                if (sdkInt >= Build.VERSION_CODES.R) {
                    // Timeout 0: requires authentication for every use of the key
                    builder.setUserAuthenticationParameters(0, KeyProperties.AUTH_BIOMETRIC_STRONG);
                }
                KeyGenParameterSpec keySpec = builder.build();
                // The returned key is not kept; createInitializedCipher reloads it by alias.
                generateSecretKey(keySpec);
            }
            // Only BIOMETRIC_STRONG is allowed, so the library requires a non-empty negative
            // button text; a missing one makes build() throw, and the outer catch reports that as
            // 135.
            BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle(title)
                    .setSubtitle(subTitle)
                    .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                    .setNegativeButtonText(negativeText)
                    .build();
            // The Cipher is initialized before the prompt is shown, so an invalidated or missing
            // key is caught by the outer catch before the user is asked to scan.
            Cipher cipher = createInitializedCipher();
            BiometricPrompt.AuthenticationCallback authenticationCallback = new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errCode, @NonNull CharSequence errString) {
                    super.onAuthenticationError(errCode, errString);
                    LogUtils.info(String.format("Authentication error, code=%s, errString= %s", errCode,
                            errString));
                    callback.onAuthenticationError(errCode, errString);
                }

                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                    LogUtils.info("Authentication failed");
                    callback.onAuthenticationFailed();
                }

                @Override
                public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    BiometricPrompt.CryptoObject cryptoObject = result.getCryptoObject();
                    // Code 135 marks each failure reported here that does not call for a new key.
                    if (cryptoObject == null) {
                        callback.onAuthenticationError(135, "指纹认证出错:AuthenticationResult#getCryptoObject()==null");
                        return;
                    }
                    Cipher resultCipher = cryptoObject.getCipher();
                    if (resultCipher == null) {
                        callback.onAuthenticationError(135, "指纹认证出错:CryptoObject#getCipher()==null");
                        return;
                    }
                    try {
                        LogUtils.debug("cipher object str: " + JSON.toJSONString(resultCipher));
                        // A null plainInfo throws here and is reported as 135 by the catch
                        // below. The caller gets the prompt result, not the encrypted bytes.
                        byte[] encryptBytes = resultCipher.doFinal(plainInfo.getBytes(StandardCharsets.UTF_8));
                        LogUtils.debug("getCryptoObject encryptBytes: " + Arrays.toString(encryptBytes));
                        // The bytes are only logged and never passed to the caller; success is
                        // reported with the prompt result alone.
                        if (encryptBytes != null) {
                            LogUtils.info("Authentication succeeded!: Encrypted information:" + Arrays.toString(encryptBytes));
                            callback.onAuthenticationSucceeded(result);
                        } else {
                            callback.onAuthenticationError(135, "指纹认证出错");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An IllegalBlockSizeException from doFinal is treated like an invalidated
                        // key: the flag is cleared and 139 is reported, so the next call
                        // regenerates the key.
                        boolean isIllegalBlockSize = e instanceof IllegalBlockSizeException;
                        if (isIllegalBlockSize) {
                            // 指纹发生变化, 需重新生成密钥
                            resetGeneratedKeyFlag();
                            String errorTips = "指纹发生变化";
                            // The exception message replaces the default tip when present; a null
                            // or empty message keeps the default text.
                            if (e.getMessage() != null && !TextUtils.isEmpty(e.getMessage())) {
                                errorTips = e.getMessage();
                            }
                            callback.onAuthenticationError(139, errorTips);
                        } else {
                            callback.onAuthenticationError(135, "指纹认证出错:" + e);
                        }
                    }
                }
            };
            BiometricPrompt biometricPrompt =
                    new BiometricPrompt(fragmentActivity, executor, authenticationCallback);
            // authenticate returns at once; results arrive later on the executor through the
            // anonymous callback above.
            biometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(cipher));
        } catch (Exception e) {
            e.printStackTrace();
            // Key-change cases are invalidation, missing authentication, or an InvalidKeyException
            // while the flag says a key exists, for example when the entry was removed and getKey
            // returned null. These clear the flag and report 139; anything else, such as a prompt
            // builder error, reports 135 and leaves the flag untouched.
            if (e instanceof KeyPermanentlyInvalidatedException
                    || e instanceof UserNotAuthenticatedException
                    || (hasGeneratedKey() && e instanceof InvalidKeyException)) {
                resetGeneratedKeyFlag();
                String errorTips = "指纹发生变化";
                if (e.getMessage() != null && !TextUtils.isEmpty(e.getMessage())) {
                    errorTips = e.getMessage();
                }
                callback.onAuthenticationError(139, errorTips);
            } else {
                callback.onAuthenticationError(135, "指纹认证出错");
            }
        }
    }

    /**
     * Authenticate
     *
     * @param fragmentActivity FragmentActivity
     * @param title            String
     * @param subTitle         String
     * @param callback         AuthenticationCallback
     */
    public static void authenticate(FragmentActivity fragmentActivity,
                                    String title,
                                    String subTitle,
                                    @NonNull BiometricPrompt.AuthenticationCallback callback) {
        // Passes a null executor, so the callbacks run on the main thread.
        authenticateWithExecutor(fragmentActivity, title, subTitle, null, callback);
    }

    /**
     * 生物识别认证, 允许弱生物识别及屏幕密码
     *
     * @param fragmentActivity FragmentActivity
     * @param title            String
     * @param subTitle         String
     * @param executor         Executor, null 时使用主线程
     * @param callback         AuthenticationCallback
     */
    public static void authenticateWithExecutor(FragmentActivity fragmentActivity,
                                                String title,
                                                String subTitle,
                                                Executor executor,
                                                @NonNull BiometricPrompt.AuthenticationCallback callback) {
        BiometricManager biometricManager = BiometricManager.from(fragmentActivity);
        logBiometricStatuses(fragmentActivity, biometricManager);
        executor = executor == null ? ContextCompat.getMainExecutor(fragmentActivity) : executor;
        // Wraps the caller's callback to log each event before forwarding it unchanged; no
        // CryptoObject is involved, so a success carries no cipher.
        BiometricPrompt.AuthenticationCallback promptCallback = new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errCode, errString);
                LogUtils.info(String.format("Authentication error, code=%s, errString= %s", errCode,
                        errString));
                callback.onAuthenticationError(errCode, errString);
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                LogUtils.info("Authentication failed");
                callback.onAuthenticationFailed();
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                LogUtils.info("Authentication succeeded!");
                callback.onAuthenticationSucceeded(result);
            }
        };
        BiometricPrompt biometricPrompt =
                new BiometricPrompt(fragmentActivity, executor, promptCallback);
        // With DEVICE_CREDENTIAL allowed the library rejects a negative button text, so none is
        // set here, unlike the strong-only prompt in authenticateWithCipher.
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(title)
                .setSubtitle(subTitle)
                // 可使用屏幕密码-解锁
                .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK | BiometricManager.Authenticators.DEVICE_CREDENTIAL)
                .build();
        biometricPrompt.authenticate(promptInfo);
    }
}
