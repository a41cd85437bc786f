package app.crypto

import java.nio.charset.StandardCharsets
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * AES/ECB/PKCS5Padding with Base64 text. The key is the UTF-8 bytes of system property
 * newinfo.aes.key (16 characters); the server uses the same setting.
 */
object AesUtils {
    private const val KEY_PROPERTY = "newinfo.aes.key"
    private const val DEFAULT_KEY = "nw8Qk3Lp0Zr5Tx2V"
    private const val TRANSFORMATION = "AES/ECB/PKCS5Padding"

    private fun key() = SecretKeySpec(
        System.getProperty(KEY_PROPERTY, DEFAULT_KEY).toByteArray(StandardCharsets.UTF_8), "AES"
    )

    @JvmStatic
    fun encrypt(plain: String): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key())
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.toByteArray(StandardCharsets.UTF_8)))
    }
}
