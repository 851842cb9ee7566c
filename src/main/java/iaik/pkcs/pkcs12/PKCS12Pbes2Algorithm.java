package iaik.pkcs.pkcs12;

/**
 * This class identifies a PKCS#5 PBES2 encryption algorithm
 * (1.2.840.113549.1.5.13) that protects the AuthSafes or the KeyBags of a
 * PKCS#12 store. Its name tells the pseudo random function of the PBKDF2 key
 * derivation and the encryption scheme.
 * 
 */
public class PKCS12Pbes2Algorithm extends PKCS12PbeAlgorithm {
  
  /**
   * PBES2 with PBKDF2 over HmacSHA256 and AES-256-CBC encryption.
   */
  static public final PKCS12Pbes2Algorithm PBES2WithHmacSHA256AndAES256 =
    new PKCS12Pbes2Algorithm("PBES2WithHmacSHA256AndAES256");
  
  /**
   * @param name The standard name of the algorithm.
   */
  private PKCS12Pbes2Algorithm(String name) {
    super(name, "1.2.840.113549.1.5.13");
  }
}
