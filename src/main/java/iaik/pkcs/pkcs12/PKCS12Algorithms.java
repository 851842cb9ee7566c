package iaik.pkcs.pkcs12;

/**
 * This class wraps the PKCS#12 algorithms: <br>
 * <ul>
 * <li> AuthSafes Cipher Algorithm </li>
 * <li> KeyBag Cipher Algorithm </li>
 * <li> Mac Algorithm </li>
 * </ul>
 * <p>
 * These algorithms indicate how to derive an encryption and/or
 * integrity key from the passphrase and which crypto to use
 * to encrypt the objects and to compute the <b>MD</b>.<br>
 * <p>
 * The predefined instances {@link #PBES1} and {@link #PBES2} cannot be
 * changed through their setters; use a <tt>clone</tt> of them instead.
 * 
 */
public class PKCS12Algorithms implements Cloneable {
  
  /**
   * Standard PBES1 PKCS12Algorithms.<br>
   * MAC: HMAC_SHA1, AuthSafes PBE: pbeWithSHAAnd40BitRC2-CBC (encryption), KeyBag
   * PBE: pbeWithSHAAnd3-KeyTripleDES-CBC (encryption).
   */
  static public final PKCS12Algorithms PBES1 = new PKCS12Algorithms(PKCS12MacAlgorithm.HMAC_SHA1,
      PKCS12PbeAlgorithm.PBEWithSHAAnd40BitRC2_CBC, PKCS12PbeAlgorithm.PBEWithSHAAnd3_KeyTripleDES_CBC, false) {};

  /**
   * Standard PBES2 PKCS12Algorithms.
   * MAC: HMAC_SHA256, AuthSafes PBE: PBES2WithHmacSHA256AndAES256 (encryption), KeyBag
   * PBE: PBES2WithHmacSHA256AndAES256 (encryption).
   */
  static public final PKCS12Algorithms PBES2 = new PKCS12Algorithms(PKCS12MacAlgorithm.HMAC_SHA256,
      PKCS12Pbes2Algorithm.PBES2WithHmacSHA256AndAES256, PKCS12Pbes2Algorithm.PBES2WithHmacSHA256AndAES256, false) {};
  
  /**
   * Starts out as the immutable PBES2 instance itself, not a copy. getDefault() always hands out a
   * mutable clone, so callers never get a reference to this field.
   */
  private static PKCS12Algorithms defaultAlgorithms = PBES2;
  private static boolean enforceDefault = false;
  private static boolean noneKeyBagAllowed = false;
  
  /**
   * Set the default <tt>PKCS12Algorithms</tt>.
   * A <tt>clone</tt> of the specified PKCS12Algorithms object
   * is set as default. No changes in <tt>PKCS12Algorithms</tt> will
   * affect the default PKCS12Algorithms set by this method.
   * 
   * Default value is {@link #PBES2}.
   * 
   * @param pkcs12Params The <tt>PKCS12Algorithms</tt> to copy and set as default.
   */
  static public final void setDefault(PKCS12Algorithms pkcs12Params) {
    // A null argument throws NullPointerException before the assignment, so the previous default
    // stays in place. Storing a clone means later changes to the caller's object do not reach the
    // default.
    defaultAlgorithms = (PKCS12Algorithms)(pkcs12Params.clone());
  }

  /**
   * Get a <tt>clone</tt> of the current default <tt>PKCS12Algorithms</tt>.
   * 
   * @return A <tt>clone</tt> of the default <tt>PKCS12Algorithms</tt>.
   */
  static public final PKCS12Algorithms getDefault() {
    return (PKCS12Algorithms)(defaultAlgorithms.clone());
  }
  
  /**
   * Get a <tt>clone</tt> of the legacy {@link #PBES1} <tt>PKCS12Algorithms</tt>.
   *  
   * @return A <tt>clone</tt> of the {@link #PBES1} <tt>PKCS12Algorithms</tt>.
   */
  static public final PKCS12Algorithms getLegacy() {
    return (PKCS12Algorithms)(PBES1.clone());
  }
  
  /**
   * Specify whether the default <tt>PKCS12Algorithms</tt> (see {@link #getDefault()})
   * shall be <b>enforced</b>.<br>
   * The default value is <tt>false</tt>.
   * 
   * @param enforceDefault Determines whether default <tt>PKCS12Algorithms</tt> shall be
   *                       enforced.
   */
  static public final void setEnforceDefault(boolean enforceDefault) {
    PKCS12Algorithms.enforceDefault = enforceDefault;
  }
  
  /**
   * @return Whether the default <tt>PKCS12Algorithms</tt> (see {@link #getDefault()})
   *         are enforced.
   */
  static final boolean isEnforceDefault() {
    return enforceDefault;
  }
  
  /**
   * Set whether a KeyBag Cipher Algorithm of <i>NONE</i> (no KeyBag
   * encryption) is accepted.
   * <p>
   * Default value is <tt>false</tt>.
   * 
   * @param allow Whether <i>NONE</i> KeyBag encryption is allowed.
   */
  static final void setNoneKeyBagAllowed(boolean allow) {
    // Only later constructor and setKeyBagCipherAlg calls read this flag. Instances and clones
    // that already hold NONE keep it when the flag is switched off again.
    noneKeyBagAllowed = allow;
  }
  
  /**
   * Get whether a KeyBag Cipher Algorithm of <i>NONE</i> (no KeyBag
   * encryption) is accepted.
   * 
   * @return Whether <i>NONE</i> KeyBag encryption is allowed.
   * 
   * @see #setNoneKeyBagAllowed(boolean)
   */
  static final boolean isNoneKeyBagAllowed() {
    return noneKeyBagAllowed; 
  }
  
  private PKCS12MacAlgorithm macAlg;
  private PKCS12PbeAlgorithm authSafesCipherAlg;
  private PKCS12PbeAlgorithm keyBagCipherAlg;
  
  private boolean mutable;
  
  /**
   * Leaves all three algorithms null and skips the NONE check. Each getter then falls back to the
   * matching PBES2 algorithm.
   */
  PKCS12Algorithms() {
    mutable = true;
  }
  
  /**
   * Create new PKCS12Algorithms object and set the specified algorithms.<br>
   * 
   * @param macAlg               The PKCS#12 Mac Algorithm.
   * @param authSafesCipherAlg   The PKCS#12 Cipher Algorithm for encrypting the
   *                             AuthSafes.
   * @param keyBagCipherAlg      The PKCS#12 Cipher Algorithm for encrypting KeyBags.
   *                             Can be none only if allowed
   *                             (see {@link #setNoneKeyBagAllowed(boolean)}).
   * @see #setNoneKeyBagAllowed(boolean)
   */
  public PKCS12Algorithms(PKCS12MacAlgorithm macAlg,
                           PKCS12PbeAlgorithm authSafesCipherAlg,
                           PKCS12PbeAlgorithm keyBagCipherAlg) {
    this(macAlg, authSafesCipherAlg, keyBagCipherAlg, true);
  }
  
  /**
   * Create new PKCS12Algorithms object and set the specified algorithms.<br>
   * 
   * @param macAlg               The PKCS#12 Mac Algorithm.
   * @param authSafesCipherAlg   The PKCS#12 Cipher Algorithm for encrypting the
   *                             AuthSafes.
   * @param keyBagCipherAlg      The PKCS#12 Cipher Algorithm for encrypting KeyBags.
   *                             Can be none only if allowed
   *                             (see {@link #setNoneKeyBagAllowed(boolean)}).
   * @param mutable              Determines whether the algorithms of this object may
   *                             be changed through its setters (<tt>true</tt>) or not
   *                             (<tt>false</tt>). Clones are always mutable.<br>
   *                             Only Standard PKCS12Algorithms should be created immutable.
   * @see #setNoneKeyBagAllowed(boolean)
   */
  private PKCS12Algorithms(PKCS12MacAlgorithm macAlg,
                           PKCS12PbeAlgorithm authSafesCipherAlg,
                           PKCS12PbeAlgorithm keyBagCipherAlg,
                           boolean mutable) {
    // Nulls are rejected only here. The setters accept null, which the getters treat as "use the
    // PBES2 algorithm".
    if (macAlg == null) {
      throw new NullPointerException("macAlg must not be null!");
    }
    if (authSafesCipherAlg == null) {
      throw new NullPointerException("authSafesCipherAlg must not be null!");
    }
    if (keyBagCipherAlg == null) {
      throw new NullPointerException("keyBagCipherAlg must not be null!");
    }
    
    // Check whether keyBagCipherAlg is NONE
    if (keyBagCipherAlg.equals(PKCS12PbeAlgorithm.NONE) && 
        !isNoneKeyBagAllowed()) {
      // Not allowed -> exception
      throw new IllegalArgumentException("NONE KeyBag encryption not supported!");
    }
    
    // PBES1 and PBES2 are built while the NONE flag is still false. This works because neither of
    // them uses NONE for KeyBags.
    this.macAlg = macAlg;
    this.authSafesCipherAlg = authSafesCipherAlg;
    this.keyBagCipherAlg = keyBagCipherAlg;
    
    // Only the private constructor can pass false, so only the predefined instances are locked
    // against the setters.
    this.mutable = mutable;
  }
  
  /**
   * Get the set Mac Algorithm.<br>
   * If none was specified, the Mac algorithm of {@link #PBES2} is used.
   * <p>
   * Unless it is <i>NONE</i>, the returned PKCS12Algorithm is a clone of
   * the set object. So changes to it will have not impact on this object.
   * 
   * @return The set Mac algorithm.
   * 
   * @see #PBES2
   */
  public PKCS12MacAlgorithm getMacAlg() {
    // NONE is compared by identity and returned as the shared instance. Any other algorithm is
    // cloned, so changing the result cannot alter this object or PBES2.
    PKCS12MacAlgorithm macAlgToReturn = macAlg;
    
    // If none specified, return default:
    if (macAlgToReturn == null) {
      // PBES2 is never null here. Its constructor rejects null and its setters throw, so this
      // fallback always yields a value.
      macAlgToReturn = PBES2.macAlg;
    } // if
    
    // Handle as immutables:
    if (macAlgToReturn != PKCS12MacAlgorithm.NONE) {
      // Not NONE, must be cloned:
      macAlgToReturn = (PKCS12MacAlgorithm)(macAlgToReturn.clone());
    } // if
    
    // Else not needed, so return directly.
    
    return macAlgToReturn;
  }
  
  /**
   * Set Mac Algorithm.
   * 
   * @param macAlg The Mac algorithm to set.
   */
  public void setMacAlg(PKCS12MacAlgorithm macAlg) {
    // Immutability rests only on this check. No mac value is validated, so null and NONE are both
    // accepted.
    if (!mutable) {
      throw new IllegalArgumentException("Changing of default Mac algorithm not " +
                                         "allowed. Use a PKCS12Algorithms clone!");
    } // if
    
    this.macAlg = macAlg;
  }
  
  /**
   * Get the set AuthSafes Cipher Algorithm shall be used for encrypting the AuthSafes.
   * If none was specified, the AuthSafes Cipher Algorithm of {@link #PBES2} is used.
   * <p>
   * Unless it is <i>NONE</i>, the returned PKCS12Algorithm is a clone of
   * the set object. So changes to it will have not impact on this object.
   * 
   * @return The set AuthSafes Cipher Algorithm.
   * 
   * @see #PBES2
   */
  public PKCS12PbeAlgorithm getAuthSafesCipherAlg() {
    
    PKCS12PbeAlgorithm authSafesCipherAlgToReturn = authSafesCipherAlg;
    
    // If none specified, return default:
    if (authSafesCipherAlgToReturn == null) {
      authSafesCipherAlgToReturn = PBES2.authSafesCipherAlg;
    } // if
    
    // Handle as immutables:
    if (authSafesCipherAlgToReturn != PKCS12PbeAlgorithm.NONE) {
      // Not NONE, must be cloned:
      authSafesCipherAlgToReturn =
        (PKCS12PbeAlgorithm)(authSafesCipherAlgToReturn.clone());
    } // if
    
    // Else not needed, so return directly.
    
    return authSafesCipherAlgToReturn;
  }
  
  /**
   * Set the AuthSafes Cipher Algorithm to use for encrypting the AuthSafes.
   * 
   * @param authSafesCipherAlg The AuthSafes Cipher Algorithm to set.
   */
  public void setAuthSafesCipherAlg(PKCS12PbeAlgorithm authSafesCipherAlg) {
    // No NONE check is made for AuthSafes, unlike setKeyBagCipherAlg. NONE and null are both
    // stored as given.
    if (!mutable) {
      throw new IllegalArgumentException("Changing of default AuthSafes algorithm not " +
                                         "allowed. Use a PKCS12Algorithms clone!");
    } // if
    
    this.authSafesCipherAlg = authSafesCipherAlg;
  }
  
  /**
   * Get the set KeyBag Cipher Algorithm.<br>
   * If none was specified, the KeyBag Cipher Algorithm of {@link #PBES2} is used.
   * <p>
   * Unless it is <i>NONE</i>, the returned PKCS12Algorithm is a clone of
   * the set object. So changes to it will have not impact on this object.
   * 
   * @return The set KeyBag Cipher Algorithm.
   * 
   * @see #PBES2
   */
  public PKCS12PbeAlgorithm getKeyBagCipherAlg() {
    
    PKCS12PbeAlgorithm keyBagCipherAlgToReturn = keyBagCipherAlg;
    
    // If none specified, return default:
    if (keyBagCipherAlgToReturn == null) {
      keyBagCipherAlgToReturn = PBES2.keyBagCipherAlg;
    } // if
    
    // Handle as immutables:
    if (keyBagCipherAlgToReturn != PKCS12PbeAlgorithm.NONE) {
      // Not NONE, must be cloned:
      keyBagCipherAlgToReturn = (PKCS12PbeAlgorithm)(keyBagCipherAlgToReturn.clone());
    } // if
    
    // Else not needed, so return directly.
    
    return keyBagCipherAlgToReturn;
  }
  
  /**
   * Set the KeyBag Cipher Algorithm to use for encrypting the KeyBags.
   * Can be none only if allowed (see {@link #setNoneKeyBagAllowed(boolean)}).
   * This value may be <tt>null</tt>.
   * 
   * @param keyBagCipherAlg The KeyBag Cipher Algorithm to set.
   */
  public void setKeyBagCipherAlg(PKCS12PbeAlgorithm keyBagCipherAlg) {
    // The mutability check runs first, so a locked instance throws even for a NONE value that
    // would otherwise be rejected.
    if (!mutable) {
      throw new IllegalArgumentException("Changing of default KeyBag algorithm not " +
                                         "allowed. Use a PKCS12Algorithms clone!");
    } // if
    
    // Check whether keyBagCipherAlg is NONE
    if ((keyBagCipherAlg != null) &&
        (keyBagCipherAlg.equals(PKCS12PbeAlgorithm.NONE)) &&
        !isNoneKeyBagAllowed()) {
      // NOT allowed -> exception
      throw new IllegalArgumentException("NONE KeyBag encryption not supported!");
    }
    
    this.keyBagCipherAlg = keyBagCipherAlg;
  }
  
  /**
   * Return a clone of this PKCS12Algorithms instance.<br>
   * 
   * @return A clone of this PKCS12Algorithms instance.
   */
  public Object clone() {
    PKCS12Algorithms clone = null;
    
    try {
      // super.clone() copies the references shallowly. The non-null algorithms are replaced by
      // their own clones below, and null fields stay null so the clone still falls back to PBES2.
      clone = (PKCS12Algorithms)(super.clone());
      
      // Have to clone references:
      if (macAlg != null) {
        clone.macAlg = (PKCS12MacAlgorithm)(macAlg.clone());
      } // if
      
      if (authSafesCipherAlg != null) {
        clone.authSafesCipherAlg = (PKCS12PbeAlgorithm)(authSafesCipherAlg.clone());
      } // if
      
      // A NONE KeyBag algorithm is copied without checking isNoneKeyBagAllowed() again.
      if (keyBagCipherAlg != null) {
        clone.keyBagCipherAlg = (PKCS12PbeAlgorithm)(keyBagCipherAlg.clone());
      } // if
      
      // Note: Even if being created as immutable, the clone remains mutable.
      clone.mutable = true;
    } catch(CloneNotSupportedException e) {
      // Should not occur.
    } // try ... catch
    
    // Since this class implements Cloneable, super.clone() does not throw here. A null return
    // would need the empty catch to be reached.
    return clone;
  }
  
  /**
   * Returns a String representation of this PKCS12Algorithms instance.<br>
   * 
   * @return a String representation
   */
  public String toString() {
    // Null fields are left out of the output. An instance built with the no-argument constructor
    // prints as an empty string. Without a Mac algorithm, the text starts with a newline.
    StringBuffer sBuff = new StringBuffer();
    
    if (macAlg != null) {
      sBuff.append("Mac Algorithm:\n");
      sBuff.append(macAlg.toString());
    } // if
    
    if (authSafesCipherAlg != null) {
      sBuff.append("\nAuthSafes Cipher Algorithm:\n");
      sBuff.append(authSafesCipherAlg.toString());
    } // if
    
    if (keyBagCipherAlg != null) {
      sBuff.append("\nKeyBag Cipher Algorithm:\n");
      sBuff.append(keyBagCipherAlg.toString());
    } // if
    
    return sBuff.toString(); 
  }
}
