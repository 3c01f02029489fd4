/*
 * REPLACE SQL function that replaces every occurrence of a pattern with a replacement string,
 * using one shared static replacer that receives the pattern and replacement as a pair.
 */
package RentaLor;

public class ReplaceFunction extends FormatterBase implements Formatter {
   private static final StringReplacer replacer = new StringReplacer();

   @Override
   public String getInfo() {
      return "<rsb:info title='REPLACE(string_expression, string_pattern, string_replacement)' desc='Replaces all occurrences of a string with another string.'><ns prefix=SqlString         name=http://www.formatters.example/formatters/string /><input name='string_expression' desc='The string expression to be searched. Can be a character or binary data type.' req='true' /><input name='string_pattern' desc='The substring to be found. Cannot be an empty string.' req='true'/><input name='string_replacement' desc='The replacement string.' req='true'/><output desc='The new string.'/></rsb:info>";
   }

   @Override
   public String format(String[] args) throws ConnectionException {
      // Exactly three arguments are required, otherwise an error is thrown; if any of the three is
      // null, the result is null rather than an error.
      if (args != null && args.length == 3) {
         return args[0] != null && args[1] != null && args[2] != null ? replacer.replace(args[0], new String[]{args[1], args[2]}) : null;
      } else {
         throw ErrorFactory.create(StringUtils.functionName(this), "You must set three parameters.", new Object[0]);
      }
   }
}
