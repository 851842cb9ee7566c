package iaik.pkcs.pkcs12;

/**
 * This class identifies the algorithm that computes the integrity <b>MAC</b>
 * of a PKCS#12 store (its <i>MacData</i>).<br>
 * <p>
 * Each algorithm carries its standard name and the object identifier of the
 * digest that the MacData of a PKCS#12 file records for it. {@link #NONE}
 * (no MAC) has a name and no object identifier.
 * 
 */
public class PKCS12MacAlgorithm implements Cloneable {
  
  /**
   * HMAC with SHA-1; the MacData digest is SHA-1 (1.3.14.3.2.26).
   */
  static public final PKCS12MacAlgorithm HMAC_SHA1 =
    new PKCS12MacAlgorithm("HmacSHA1", "1.3.14.3.2.26");
  
  /**
   * HMAC with SHA-256; the MacData digest is SHA-256 (2.16.840.1.101.3.4.2.1).
   */
  static public final PKCS12MacAlgorithm HMAC_SHA256 =
    new PKCS12MacAlgorithm("HmacSHA256", "2.16.840.1.101.3.4.2.1");
  
  /**
   * No MAC.
   */
  static public final PKCS12MacAlgorithm NONE = new PKCS12MacAlgorithm("NONE", null);
  
  private final String name;
  private final String oid;
  
  /**
   * @param name The standard name of the algorithm.
   * @param oid  The object identifier of the MacData digest, or <tt>null</tt> for none.
   */
  private PKCS12MacAlgorithm(String name, String oid) {
    this.name = name;
    this.oid = oid;
  }
  
  /**
   * Return a clone of this PKCS12MacAlgorithm instance.<br>
   * 
   * @return A clone of this PKCS12MacAlgorithm instance.
   */
  public Object clone() {
    PKCS12MacAlgorithm clone = null;
    
    try {
      clone = (PKCS12MacAlgorithm)(super.clone());
    } catch(CloneNotSupportedException e) {
      // Should not occur.
    } // try ... catch
    
    return clone;
  }
  
  /**
   * Returns a String representation of this PKCS12MacAlgorithm: its name,
   * followed by the object identifier of its digest, if it has one.<br>
   * 
   * @return a String representation
   */
  public String toString() {
    return (oid == null) ? name : name + " (" + oid + ")";
  }
}
