package RentaLor;

/**
 * Maps a date-range call such as NEXT_N_WEEKS(2) to its bounds.
 */
class DateLiteralResolver {
  /** The bounds of the call, or null when it is no date-range literal. */
  static DateBounds resolve(FunctionCall call, ConfigSource config) {
    // Only this one range kind is known. Its name is compared with the call's name without regard
    // to case.
    DateBounds bounds = new NextWeeksDateRange(config);
    if (!StringUtils.equalsIgnoreCase(bounds.getName(), call.getName()) || call.getArguments().size() != 1
        || !(call.getArguments().get(0) instanceof Literal)) {
      return null;
    }
    // The literal's text must be an integer once trimmed, such as " 2 ". Other text throws
    // NumberFormatException.
    bounds.setCount(Integer.parseInt(((Literal) call.getArguments().get(0)).getValue().trim()));
    return bounds;
  }
}
