package RentaLor;

import java.sql.Types;

/**
 * Works out the result type (a java.sql.Types code) of a function call: for a CAST to DATETIME or
 * TIMESTAMP, named by its second argument, it is TIMESTAMP; otherwise the call's own type.
 */
class FunctionSignatureResolver {
  /** [0] is the result type. */
  static int[] resolve(FunctionCall call) {
    // Unless the CAST rule below applies, the call's own type is kept.
    int type = call.getType();
    if (StringUtils.equalsIgnoreCase("CAST", call.getName()) && call.getArguments().size() >= 2
        && call.getArguments().get(1) instanceof Literal) {
      // The target is trimmed and matched without regard to case, so CAST(x, ' timestamp ') gives
      // TIMESTAMP.
      String target = ((Literal) call.getArguments().get(1)).getValue().trim();
      if (StringUtils.equalsIgnoreCase(target, "DATETIME") || StringUtils.equalsIgnoreCase(target, "TIMESTAMP")) {
        type = Types.TIMESTAMP;
      }
    }
    // An array with one element.
    return new int[] {type};
  }
}
