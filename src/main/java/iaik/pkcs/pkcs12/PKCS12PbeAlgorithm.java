package iaik.pkcs.pkcs12;

/**
 * This class identifies a password based encryption (PBE) algorithm that
 * protects the AuthSafes or the KeyBags of a PKCS#12 store.<br>
 * <p>
 * Each algorithm carries its standard name and the object identifier that a
 * PKCS#12 file records for it. {@link #NONE} (no encryption) has a name and no
 * object identifier. Two algorithms are equal when they are of the same class
 * and have the same name and object identifier.
 * 
 */
public class PKCS12PbeAlgorithm implements Cloneable {
  
  /**
   * PKCS#12 pbeWithSHAAnd40BitRC2-CBC (1.2.840.113549.1.12.1.6).
   */
  static public final PKCS12PbeAlgorithm PBEWithSHAAnd40BitRC2_CBC =
    new PKCS12PbeAlgorithm("pbeWithSHAAnd40BitRC2-CBC", "1.2.840.113549.1.12.1.6");
  
  /**
   * PKCS#12 pbeWithSHAAnd3-KeyTripleDES-CBC (1.2.840.113549.1.12.1.3).
   */
  static public final PKCS12PbeAlgorithm PBEWithSHAAnd3_KeyTripleDES_CBC =
    new PKCS12PbeAlgorithm("pbeWithSHAAnd3-KeyTripleDES-CBC", "1.2.840.113549.1.12.1.3");
  
  /**
   * No encryption.
   */
  static public final PKCS12PbeAlgorithm NONE = new PKCS12PbeAlgorithm("NONE", null);
  
  private final String name;
  private final String oid;
  
  /**
   * @param name The standard name of the algorithm.
   * @param oid  The object identifier of the algorithm, or <tt>null</tt> for none.
   */
  PKCS12PbeAlgorithm(String name, String oid) {
    this.name = name;
    this.oid = oid;
  }
  
  /**
   * Return a clone of this PKCS12PbeAlgorithm instance.<br>
   * 
   * @return A clone of this PKCS12PbeAlgorithm instance, of the same class.
   */
  public Object clone() {
    PKCS12PbeAlgorithm clone = null;
    
    try {
      clone = (PKCS12PbeAlgorithm)(super.clone());
    } catch(CloneNotSupportedException e) {
      // Should not occur.
    } // try ... catch
    
    return clone;
  }
  
  /**
   * Compares this algorithm with the given object.<br>
   * 
   * @param obj The object to compare with.
   * @return <tt>true</tt> if <tt>obj</tt> is an algorithm of the same class
   *         with the same name and object identifier.
   */
  public boolean equals(Object obj) {
    if ((obj == null) || (obj.getClass() != getClass())) {
      return false;
    } // if
    
    PKCS12PbeAlgorithm other = (PKCS12PbeAlgorithm)obj;
    return name.equals(other.name) &&
           ((oid == null) ? (other.oid == null) : oid.equals(other.oid));
  }
  
  /**
   * @return A hash code of this algorithm, taken from its name.
   */
  public int hashCode() {
    return name.hashCode();
  }
  
  /**
   * Returns a String representation of this PKCS12PbeAlgorithm: its name,
   * followed by its object identifier, if it has one.<br>
   * 
   * @return a String representation
   */
  public String toString() {
    return (oid == null) ? name : name + " (" + oid + ")";
  }
}
