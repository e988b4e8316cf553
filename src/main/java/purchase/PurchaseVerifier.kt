package purchase

import android.util.Base64
import logging.Logger
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * Checks a Play purchase: its signature must be the app's RSA (SHA1withRSA) signature of the
 * purchase JSON, under the Base64 X.509 public key given.
 */
object PurchaseVerifier {
    fun verify(base64PublicKey: String, signedData: String, signature: String): Boolean {
        // Empty input fails before Base64 or key parsing can throw.
        if (base64PublicKey.isEmpty() || signedData.isEmpty() || signature.isEmpty()) {
            Logger.warn("Purchase verification failed: missing data")
            return false
        }
        return try {
            val publicKey = KeyFactory.getInstance("RSA")
                .generatePublic(X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)))
            val verifier = Signature.getInstance("SHA1withRSA")
            verifier.initVerify(publicKey)
            // toByteArray uses UTF-8, so the bytes must match those that were signed exactly.
            verifier.update(signedData.toByteArray())
            verifier.verify(Base64.decode(signature, Base64.DEFAULT))
        } catch (e: Exception) {
            Logger.logWarning(e, "Purchase verification failed")
            false
        }
    }
}
