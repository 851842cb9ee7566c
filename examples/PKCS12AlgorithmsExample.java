import iaik.pkcs.pkcs12.PKCS12Algorithms;
import iaik.pkcs.pkcs12.PKCS12MacAlgorithm;
import iaik.pkcs.pkcs12.PKCS12PbeAlgorithm;
import iaik.pkcs.pkcs12.PKCS12Pbes2Algorithm;

/**
 * Shows the default PKCS12Algorithms, a custom set made the default, the legacy set,
 * and the refusal to change the predefined PBES2 set.
 */
public class PKCS12AlgorithmsExample {

  public static void main(String[] args) {
    System.out.println("== Default\n" + PKCS12Algorithms.getDefault());

    PKCS12Algorithms custom = new PKCS12Algorithms(PKCS12MacAlgorithm.HMAC_SHA256,
        PKCS12PbeAlgorithm.PBEWithSHAAnd3_KeyTripleDES_CBC,
        PKCS12Pbes2Algorithm.PBES2WithHmacSHA256AndAES256);
    PKCS12Algorithms.setDefault(custom);
    System.out.println("== New default\n" + PKCS12Algorithms.getDefault());

    System.out.println("== Legacy\n" + PKCS12Algorithms.getLegacy());

    try {
      PKCS12Algorithms.PBES2.setMacAlg(PKCS12MacAlgorithm.HMAC_SHA1);
    } catch (IllegalArgumentException e) {
      System.out.println("== Changing PBES2 refused\n" + e.getMessage());
    }
  }
}
