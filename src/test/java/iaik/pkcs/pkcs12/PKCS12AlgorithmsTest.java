/*
 * Tests of PKCS12Algorithms, the set of MAC, AuthSafes cipher and KeyBag cipher algorithms used
 * for a PKCS#12 store. They cover the locked predefined PBES1 and PBES2 sets, copies handed out by
 * getters, getDefault and getLegacy, null and NONE handling in constructor and setters, cloning
 * and the toString layout. The tests share static state (the default set, the enforce-default flag
 * and the NONE-KeyBag switch), so each one relies on restoreGlobals running after it.
 */
package iaik.pkcs.pkcs12;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashSet;
import org.junit.After;
import org.junit.Test;

public class PKCS12AlgorithmsTest {

  /**
   * Short aliases; AES is typed as PKCS12PbeAlgorithm but its runtime class is
   * PKCS12Pbes2Algorithm, which some assertions check.
   */
  static final PKCS12MacAlgorithm HMAC_SHA1 = PKCS12MacAlgorithm.HMAC_SHA1;
  static final PKCS12MacAlgorithm HMAC_SHA256 = PKCS12MacAlgorithm.HMAC_SHA256;
  static final PKCS12PbeAlgorithm RC2 = PKCS12PbeAlgorithm.PBEWithSHAAnd40BitRC2_CBC;
  static final PKCS12PbeAlgorithm DES3 = PKCS12PbeAlgorithm.PBEWithSHAAnd3_KeyTripleDES_CBC;
  static final PKCS12PbeAlgorithm AES = PKCS12Pbes2Algorithm.PBES2WithHmacSHA256AndAES256;
  static final PKCS12PbeAlgorithm NONE = PKCS12PbeAlgorithm.NONE;

  /**
   * Puts the static settings back to the state the tests assume at start: PBES2 as default,
   * enforcement off, NONE KeyBags refused. Without it, setDefault(custom) or
   * setNoneKeyBagAllowed(true) would leak into later tests, and the asserts at the start of
   * defaultIsACopyThatSetDefaultReplaces and noneKeyBagSwitchGovernsOnlyLaterChecks could fail.
   */
  @After
  public void restoreGlobals() {
    PKCS12Algorithms.setDefault(PKCS12Algorithms.PBES2);
    PKCS12Algorithms.setEnforceDefault(false);
    PKCS12Algorithms.setNoneKeyBagAllowed(false);
  }

  /**
   * Stricter than a plain catch: the exception class must match exactly, so a subclass fails. A
   * null message skips the message check. fail() throws an AssertionError, which is not a
   * RuntimeException, so it passes this catch.
   */
  static void assertThrows(Class<? extends RuntimeException> type, String message, Runnable call) {
    try {
      call.run();
      fail("expected " + type.getSimpleName());
    } catch (RuntimeException e) {
      assertEquals(type, e.getClass());
      if (message != null) {
        assertEquals(message, e.getMessage());
      }
    }
  }

  @Test
  public void predefinedSetsGiveCopiesOfTheirAlgorithms() {
    PKCS12Algorithms pbes2 = PKCS12Algorithms.PBES2;
    // PKCS12MacAlgorithm has no equals, so MAC algorithms are compared through toString.
    // assertNotSame shows the getter hands back a copy, not the shared constant.
    assertEquals(HMAC_SHA256.toString(), pbes2.getMacAlg().toString());
    assertNotSame(HMAC_SHA256, pbes2.getMacAlg());
    assertEquals(AES, pbes2.getAuthSafesCipherAlg());
    assertNotSame(AES, pbes2.getAuthSafesCipherAlg());
    assertEquals(AES, pbes2.getKeyBagCipherAlg());
    // The copy keeps the PBES2 subclass, because clone goes through Object.clone.
    assertEquals(PKCS12Pbes2Algorithm.class, pbes2.getKeyBagCipherAlg().getClass());

    PKCS12Algorithms pbes1 = PKCS12Algorithms.PBES1;
    assertEquals(HMAC_SHA1.toString(), pbes1.getMacAlg().toString());
    assertEquals(RC2, pbes1.getAuthSafesCipherAlg());
    assertEquals(DES3, pbes1.getKeyBagCipherAlg());
  }

  @Test
  public void predefinedSetsAreLockedButTheirClonesAreNot() {
    for (PKCS12Algorithms locked : Arrays.asList(PKCS12Algorithms.PBES1, PKCS12Algorithms.PBES2)) {
      // A null message means only the exception class is checked here.
      assertThrows(IllegalArgumentException.class, null, () -> locked.setMacAlg(HMAC_SHA1));
      assertThrows(IllegalArgumentException.class, null, () -> locked.setAuthSafesCipherAlg(RC2));
      // The lock is checked before NONE is.
      assertThrows(IllegalArgumentException.class, "Changing of default KeyBag algorithm not "
          + "allowed. Use a PKCS12Algorithms clone!", () -> locked.setKeyBagCipherAlg(NONE));
      // A clone of a locked set is not locked. The check after the loop shows that changing the
      // clone leaves PBES2 as it was.
      PKCS12Algorithms clone = (PKCS12Algorithms) locked.clone();
      clone.setKeyBagCipherAlg(RC2);
      assertEquals(RC2, clone.getKeyBagCipherAlg());
    }
    assertEquals(AES, PKCS12Algorithms.PBES2.getKeyBagCipherAlg());
  }

  @Test
  public void constructorRefusesNullsAndNoneKeyBag() {
    assertThrows(NullPointerException.class, "macAlg must not be null!",
        () -> new PKCS12Algorithms(null, AES, AES));
    assertThrows(NullPointerException.class, "authSafesCipherAlg must not be null!",
        () -> new PKCS12Algorithms(HMAC_SHA1, null, AES));
    assertThrows(NullPointerException.class, "keyBagCipherAlg must not be null!",
        () -> new PKCS12Algorithms(HMAC_SHA1, AES, null));
    // NONE.clone() is a separate object equal to NONE, so the refusal must not depend on identity
    // with the constant.
    assertThrows(IllegalArgumentException.class, "NONE KeyBag encryption not supported!",
        () -> new PKCS12Algorithms(HMAC_SHA1, AES, (PKCS12PbeAlgorithm) NONE.clone()));

    PKCS12Algorithms custom = new PKCS12Algorithms(HMAC_SHA1, DES3, RC2);
    assertEquals(DES3, custom.getAuthSafesCipherAlg());
    assertEquals(RC2, custom.getKeyBagCipherAlg());
  }

  @Test
  public void settersFallBackToPbes2OnNullAndTakeNoneExceptForKeyBags() {
    // Each setter given null falls back to the matching PBES2 algorithm, as the three checks that
    // follow show.
    PKCS12Algorithms algs = new PKCS12Algorithms(HMAC_SHA1, RC2, DES3);
    algs.setMacAlg(null);
    algs.setAuthSafesCipherAlg(null);
    algs.setKeyBagCipherAlg(null);
    assertEquals(HMAC_SHA256.toString(), algs.getMacAlg().toString());
    assertEquals(AES, algs.getAuthSafesCipherAlg());
    assertEquals(AES, algs.getKeyBagCipherAlg());

    algs.setMacAlg(PKCS12MacAlgorithm.NONE);
    algs.setAuthSafesCipherAlg(NONE);
    // assertSame shows a NONE that is set is stored as given, not copied.
    assertSame(PKCS12MacAlgorithm.NONE, algs.getMacAlg());
    assertSame(NONE, algs.getAuthSafesCipherAlg());
    assertThrows(IllegalArgumentException.class, "NONE KeyBag encryption not supported!",
        () -> algs.setKeyBagCipherAlg(NONE));
    // A refused set leaves the earlier KeyBag algorithm in place.
    assertEquals(AES, algs.getKeyBagCipherAlg());
  }

  @Test
  public void noneKeyBagSwitchGovernsOnlyLaterChecks() {
    assertFalse(PKCS12Algorithms.isNoneKeyBagAllowed());
    PKCS12Algorithms.setNoneKeyBagAllowed(true);
    assertTrue(PKCS12Algorithms.isNoneKeyBagAllowed());
    // While the switch is on, NONE is accepted both by the constructor and by the setter.
    PKCS12Algorithms built = new PKCS12Algorithms(HMAC_SHA1, AES, NONE);
    PKCS12Algorithms set = new PKCS12Algorithms(HMAC_SHA1, AES, AES);
    set.setKeyBagCipherAlg(NONE);

    // Turning the switch off does not touch sets that already hold NONE, and clone keeps their
    // NONE. Only later set calls are checked again.
    PKCS12Algorithms.setNoneKeyBagAllowed(false);
    assertSame(NONE, built.getKeyBagCipherAlg());
    assertSame(NONE, set.getKeyBagCipherAlg());
    assertEquals(NONE, ((PKCS12Algorithms) set.clone()).getKeyBagCipherAlg());
    assertThrows(IllegalArgumentException.class, null, () -> set.setKeyBagCipherAlg(NONE));
  }

  @Test
  public void defaultIsACopyThatSetDefaultReplaces() {
    // getDefault returns a mutable copy, so changing it does not alter the stored default.
    PKCS12Algorithms first = PKCS12Algorithms.getDefault();
    assertEquals(PKCS12Algorithms.PBES2.toString(), first.toString());
    first.setMacAlg(HMAC_SHA1); // a mutable copy: the default stays
    assertEquals(PKCS12Algorithms.PBES2.toString(), PKCS12Algorithms.getDefault().toString());

    PKCS12Algorithms custom = new PKCS12Algorithms(HMAC_SHA1, DES3, RC2);
    PKCS12Algorithms.setDefault(custom);
    // setDefault stores its own copy, so the later change to custom does not show up in
    // getDefault.
    String stored = custom.toString();
    custom.setKeyBagCipherAlg(AES);
    assertEquals(stored, PKCS12Algorithms.getDefault().toString());
    // A null default throws NullPointerException and leaves the previous default unchanged.
    assertThrows(NullPointerException.class, null, () -> PKCS12Algorithms.setDefault(null));
    assertEquals(stored, PKCS12Algorithms.getDefault().toString());

    PKCS12Algorithms legacy = PKCS12Algorithms.getLegacy();
    assertEquals(PKCS12Algorithms.PBES1.toString(), legacy.toString());
    legacy.setMacAlg(HMAC_SHA256);
    assertEquals(HMAC_SHA1.toString(), PKCS12Algorithms.PBES1.getMacAlg().toString());

    assertFalse(PKCS12Algorithms.isEnforceDefault());
    // restoreGlobals switches enforcement back off after this test.
    PKCS12Algorithms.setEnforceDefault(true);
    assertTrue(PKCS12Algorithms.isEnforceDefault());
  }

  @Test
  public void cloneIsIndependentAndKeepsUnsetFieldsUnset() {
    PKCS12Algorithms original = new PKCS12Algorithms(HMAC_SHA1, DES3, RC2);
    PKCS12Algorithms clone = (PKCS12Algorithms) original.clone();
    assertEquals(original.toString(), clone.toString());
    clone.setAuthSafesCipherAlg(AES);
    original.setKeyBagCipherAlg(AES);
    assertEquals(DES3, original.getAuthSafesCipherAlg());
    assertEquals(RC2, clone.getKeyBagCipherAlg());

    // An empty constructor leaves every field unset, so toString gives "". The clone keeps the
    // field unset, yet getKeyBagCipherAlg still falls back to AES.
    PKCS12Algorithms unsetClone = (PKCS12Algorithms) new PKCS12Algorithms().clone();
    assertEquals("", unsetClone.toString());
    assertEquals(AES, unsetClone.getKeyBagCipherAlg());
  }

  @Test
  public void toStringListsSetAlgorithmsUnderHeadings() {
    // Only fields that are set are printed, each under its heading. The Mac heading has no leading
    // newline and the other two start with one, so a set holding only a KeyBag algorithm begins
    // with "\n".
    assertEquals("Mac Algorithm:\n" + HMAC_SHA1 + "\nAuthSafes Cipher Algorithm:\n" + DES3
        + "\nKeyBag Cipher Algorithm:\n" + RC2,
        new PKCS12Algorithms(HMAC_SHA1, DES3, RC2).toString());
    PKCS12Algorithms partial = new PKCS12Algorithms();
    assertEquals("", partial.toString());
    partial.setKeyBagCipherAlg(AES);
    assertEquals("\nKeyBag Cipher Algorithm:\n" + AES, partial.toString());
  }

  @Test
  public void constantsPrintApartAndPbeAlgorithmsCompareByValue() {
    // The string sets have sizes 3 and 4, which shows that no two constants print alike.
    assertEquals(3, new HashSet<>(Arrays.asList(HMAC_SHA1.toString(), HMAC_SHA256.toString(),
        PKCS12MacAlgorithm.NONE.toString())).size());
    assertEquals(4, new HashSet<>(Arrays.asList(RC2.toString(), DES3.toString(),
        AES.toString(), NONE.toString())).size());
    assertTrue(HMAC_SHA256.toString().contains("2.16.840.1.101.3.4.2.1"));
    assertTrue(AES.toString().contains("1.2.840.113549.1.5.13"));

    Object aesClone = AES.clone();
    assertEquals(PKCS12Pbes2Algorithm.class, aesClone.getClass());
    // equals requires the same class, name and object identifier, and hashCode comes from the
    // name. AES and NONE differ in name, identifier and class, so the comparison fails in both
    // directions.
    assertEquals(AES, aesClone);
    assertEquals(AES.hashCode(), aesClone.hashCode());
    assertNotEquals(RC2, DES3);
    assertNotEquals(NONE, AES);
    assertNotEquals(AES, NONE);
    // A null argument goes to the first branch of equals, which returns false.
    assertNotEquals(NONE, null);
  }
}
