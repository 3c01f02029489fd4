package RentaLor;

/**
 * The parameters of an EdDSA curve, named Ed25519 or Ed448.
 */
class CurveParams {
  private final String curveId;

  /**
   * The id is kept as given, with no check that it is Ed25519 or Ed448.
   */
  CurveParams(String curveId) {
    this.curveId = curveId;
  }

  public String getCurveId() {
    return curveId;
  }
}
