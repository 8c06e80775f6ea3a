/*
 * Encrypts string secrets with an RSA key pair held in the Android keystore under a fixed alias,
 * and keeps the Base64 ciphertext in a private SharedPreferences file. putSecret creates the key
 * pair on first use, encrypts with the certificate's public key and commits synchronously.
 * getSecret reads the same entry back and decrypts it with the private key. The keystore is loaded
 * once per instance in init, and every method shares it along with the preferences name,
 * transformation and alias set there. Key generation uses KeyGenParameterSpec on API 23 and above
 * and KeyPairGeneratorSpec below that.
 */
package at.talrerix.ts.utils

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.security.KeyPairGeneratorSpec
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import android.util.Log
import at.talrerix.ts.core.ErrorLoggingManager
import java.math.BigInteger
import java.security.InvalidKeyException
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.PublicKey
import java.security.SecureRandom
import java.security.UnrecoverableKeyException
import java.util.Calendar
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.security.auth.x500.X500Principal

class SecurePreferences {

    companion object {
        val TAG = SecurePreferences::class.java.simpleName
    }

    /**
     * Loaded once in init, then shared by every alias check, entry lookup, key generation and
     * deletion.
     */
    private val keyStore: KeyStore
    /**
     * Cached subject name, set on the first pre-Marshmallow key generation and reused by later
     * ones on the same instance.
     */
    private var x500Name: String? = null

    private var sharedPreferencesName: String
    private var cipherTransformation: String
    private var keyStoreAlias: String

    init {
        keyStore = KeyStore.getInstance("AndroidKeyStore")
        // A KeyStore must be loaded before containsAlias or getEntry work, and the Android
        // keystore takes no input stream, hence null.
        keyStore.load(null)

        sharedPreferencesName = "credentials"
        // This padding has to match the PKCS#1 padding authorized when the key is generated on API
        // 23 and above, otherwise cipher init is rejected.
        cipherTransformation = "RSA/ECB/PKCS1Padding"
        keyStoreAlias = "OEBB"
    }

    /**
     * With the default trys of 3, an UnrecoverableKeyException leads to retries with 2 and then 1.
     * At 1 the keystore entry is deleted before the call at 0, which generates a fresh key pair
     * because the alias is gone. Only a failure at 0 is logged and reported. After that deletion,
     * ciphertexts stored under the old key can no longer be decrypted.
     */
    @SuppressLint("ApplySharedPref")
    public fun putSecret(plainText: String, sharedPreferencesKey: String, context: Context, trys: Int = 3) {
        if (!doesAliasExist(keyStoreAlias)) {
            createKeyPair(keyStoreAlias, context)
        }

        try {
            val privateKeyEntry = keyStore.getEntry(keyStoreAlias, null)
            // Any other entry type skips the write without an error.
            if (privateKeyEntry is KeyStore.PrivateKeyEntry) {
                val cert = privateKeyEntry.certificate
                val publicKey = cert.publicKey
                val encryptedText = encryptText(plainText, publicKey)

                val editor = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE).edit()
                editor.putString(sharedPreferencesKey, encryptedText)
                // commit writes synchronously before returning, and its boolean result is ignored.
                editor.commit()
            }
        } catch (e: UnrecoverableKeyException) {
            if (trys > 1) {
                putSecret(plainText, sharedPreferencesKey, context, trys - 1)
            } else if (trys > 0) {
                keyStore.deleteEntry(keyStoreAlias)
                putSecret(plainText, sharedPreferencesKey, context, trys - 1)
            } else {
                Log.e(TAG, "putSecret failed: $e")
                e.printStackTrace()
                ErrorLoggingManager.sendLogsToServer("Keystore error in putSecret", e.message, null, e, false)
            }
        }
    }

    fun getSecret(sharedPreferencesKey: String, context: Context, trys: Int = 3): String? {
        // Unlike putSecret, reading never creates a key; a missing alias means nothing can have
        // been stored under it.
        if (!doesAliasExist(keyStoreAlias)) {
            Log.e(TAG, "KeyStore with alias $keyStoreAlias not found.")
            return null
        }

        try {
            val privateKeyEntry = keyStore.getEntry(keyStoreAlias, null)
            if (privateKeyEntry is KeyStore.PrivateKeyEntry) {
                val privateKey: PrivateKey = privateKeyEntry.privateKey
                val encryptedText = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE).getString(sharedPreferencesKey, null)

                if (encryptedText != null) {
                    return decryptText(encryptedText, privateKey)
                } else {
                    Log.e(TAG, "$sharedPreferencesKey not found in SharedPreferences.")
                }
            }
        } catch (e: UnrecoverableKeyException) {
            // Retries with the same key and never deletes it. With the default of 3, calls run
            // with 3, 2, 1 and 0, and only the call at 0 logs and reports.
            if (trys > 0) {
                return getSecret(sharedPreferencesKey, context, trys - 1)
            } else {
                Log.e(TAG, "getSecret failed: $e")
                e.printStackTrace()
                ErrorLoggingManager.sendLogsToServer("Keystore error in getSecret", e.message, null, e, false)
            }
        }
        // Reached for a missing preference entry, a non-private-key entry or exhausted retries.
        return null
    }

    /**
     * Removes only the stored ciphertext and returns the commit result; the keystore key pair
     * stays.
     */
    @SuppressLint("ApplySharedPref")
    public fun removeSecret(sharedPreferencesKey: String, context: Context): Boolean {
        val editor = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE).edit()
        editor.remove(sharedPreferencesKey)
        return editor.commit()
    }

    public fun doesAliasExist(alias: String): Boolean {
        return keyStore.containsAlias(alias)
    }

    fun createKeyPair(alias: String, context: Context): KeyPair {
        val keyPair: KeyPair
        // KeyGenParameterSpec exists from API 23, so older versions build the key with
        // KeyPairGeneratorSpec.
        keyPair = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            createKeyPairForMarshmallowAndAbove(alias)
        } else {
            createKeyPairForBelowMarshmallow(alias, context)
        }
        return keyPair
    }

    @TargetApi(Build.VERSION_CODES.M)
    fun createKeyPairForMarshmallowAndAbove(alias: String): KeyPair {
        // RSA with ECB encrypts a single block, so the UTF-8 plaintext must be at most the key
        // size in bytes minus 11 for PKCS#1 padding, or doFinal throws.
        val builder = KeyGenParameterSpec.Builder(
                alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT).setBlockModes(KeyProperties.BLOCK_MODE_ECB).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)

        val generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore")
        generator.initialize(builder.build())
        return generator.generateKeyPair()
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    fun createKeyPairForBelowMarshmallow(alias: String, context: Context): KeyPair {
        if (x500Name == null) {
            // Generate a X500Principal string to be used inside the certificate, e.g. "CN=OEBB, O=OEBB, C=AT"
            x500Name = "CN=$alias, O=OEBB, C=AT"
        }

        val start = Calendar.getInstance()
        val end = Calendar.getInstance()
        // The self-signed certificate is valid for 100 years from the time of generation.
        end.add(Calendar.YEAR, 100)

        // The serial is a random non-negative number below 2^32.
        val builder = KeyPairGeneratorSpec.Builder(context)
                .setAlias(alias)
                .setSubject(X500Principal(x500Name))
                .setSerialNumber(BigInteger(32, SecureRandom()))
        val specBuilder = builder.setStartDate(start.time)
        val spec = specBuilder.setEndDate(end.time)
                .build()

        val generator = KeyPairGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore")
        generator.initialize(spec)
        return generator.generateKeyPair()
    }

    @Throws(NoSuchPaddingException::class,
            NoSuchAlgorithmException::class,
            InvalidKeyException::class,
            BadPaddingException::class,
            IllegalBlockSizeException::class)
    fun encryptText(plainText: String, key: PublicKey): String {
        val cipher = Cipher.getInstance(cipherTransformation)
        cipher.init(Cipher.ENCRYPT_MODE, key)
        // Kotlin's toByteArray and String(bytes) both use UTF-8, so non-ASCII text survives the
        // round trip.
        val textBytes = plainText.toByteArray()
        val encryptedTextBytes = cipher.doFinal(textBytes)
        // Base64.DEFAULT inserts line breaks, and decoding with DEFAULT in decryptText accepts
        // them.
        return Base64.encodeToString(encryptedTextBytes, Base64.DEFAULT)
    }

    @Throws(NoSuchAlgorithmException::class,
            NoSuchPaddingException::class,
            InvalidKeyException::class,
            BadPaddingException::class,
            IllegalBlockSizeException::class)
    fun decryptText(cipherText: String, key: PrivateKey): String {
        val encryptedTextBytes = Base64.decode(cipherText, Base64.DEFAULT)
        val cipher = Cipher.getInstance(cipherTransformation)
        cipher.init(Cipher.DECRYPT_MODE, key)
        val decryptedTextBytes = cipher.doFinal(encryptedTextBytes)
        return String(decryptedTextBytes)
    }
}
