/*
 * Exercises QueryRewriter and the SQL function classes on hand-built parse trees. Helpers make
 * operand lists, string literals, columns that print as their bare name and a rewriter configured
 * from name-value settings. Each test compares a tree's toString text after rewriting or
 * evaluation. The cases cover scalar escape renaming, week-range criteria, a switch that unwraps
 * time casts, asterisk expansion and the evaluation of YEAR, unary operators, REPLACE and INDEXOF.
 */
package RentaLor;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class SqlRewriteTest {

  static ArgumentList<Operand> args(Operand... items) {
    ArgumentList<Operand> list = new ArgumentList<>();
    list.addAll(List.of(items));
    return list;
  }

  static Literal str(String value) {
    return new Literal(DataType.STRING, value);
  }

  /**
   * This is an anonymous operand that prints only the given name, so a column appears bare in the
   * expected text.
   */
  static Operand column(String name) {
    return new Operand() {
      @Override
      public String toString() {
        return name;
      }
    };
  }

  static QueryRewriter rewriter(String... settings) {
    ConnectionSettings s = new ConnectionSettings();
    // Settings come as name, value pairs; an odd count would throw on settings[i + 1].
    for (int i = 0; i < settings.length; i += 2) {
      s.setProperty(settings[i], settings[i + 1]);
    }
    QueryRewriter rewriter = new QueryRewriter();
    rewriter.setConfig(new ConfigSource(s));
    return rewriter;
  }

  @Test
  void scalarEscapesAreRenamedAndRulesApplied() throws Exception {
    QueryRewriter r = rewriter();
    assertEquals("UPPER(Name)", r.rewrite(new FunctionCall("fn UCASE", Types.VARCHAR, args(column("Name")), FunctionCall.SCALAR)).toString());
    // TIMESTAMPADD is rewritten to DATEADD, with the SQL_TSI_DAY unit spelled 'day' and the
    // arguments kept in order.
    assertEquals("DATEADD('day', 1, Created)", r.rewrite(new FunctionCall("fn TIMESTAMPADD", Types.TIMESTAMP,
        args(new TimeUnitLiteral("SQL_TSI_DAY"), new Literal(Types.INTEGER, "1"), column("Created")), FunctionCall.SCALAR)).toString());
    assertEquals("ABS(-3)", r.rewrite(new FunctionCall("fn ABS", Types.INTEGER, args(new Literal(Types.INTEGER, "-3")), FunctionCall.SCALAR)).toString());
    // Without the SCALAR flag, or with AllowScalarFunctions set to false, the call keeps its
    // escape text unchanged.
    assertEquals("fn UCASE(Name)", r.rewrite(new FunctionCall("fn UCASE", Types.VARCHAR, args(column("Name")), 0)).toString());
    assertEquals("fn UCASE(Name)", rewriter("AllowScalarFunctions", "false")
        .rewrite(new FunctionCall("fn UCASE", Types.VARCHAR, args(column("Name")), FunctionCall.SCALAR)).toString());
    // The inner CURDATE carries no SCALAR flag yet still becomes CURRENT_DATE(), so the rewrite
    // also reaches nested arguments.
    assertEquals("LOWER(CURRENT_DATE())", r.rewrite(new FunctionCall("fn LCASE", Types.VARCHAR,
        args(new FunctionCall("CURDATE", args())), FunctionCall.SCALAR)).toString());
    assertEquals("DATE_FORMAT(CURRENT_TIMESTAMP(), '%H:%i:%s')", r.rewrite(new FunctionCall("CURTIME", args())).toString());
    // Only the upper-case name is rewritten: curdate in lower case stays as written, and so does
    // CURRENT_TIME with a precision argument.
    assertEquals("curdate()", r.rewrite(new FunctionCall("curdate", args())).toString());
    assertEquals("CURRENT_TIME(3)", r.rewrite(new FunctionCall("CURRENT_TIME", args(new Literal(Types.INTEGER, "3")))).toString());
  }

  @Test
  void nextWeeksComparisonsGetBoundaryLiterals() throws Exception {
    // TemporalAdjusters.next gives the Sunday strictly after today, so on a Sunday the range
    // starts seven days later. The two literals are that Sunday and the day two weeks on, both at
    // midnight.
    LocalDate start = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.SUNDAY));
    String from = "'" + start + " 00:00:00'";
    String to = "'" + start.plusWeeks(2) + " 00:00:00'";
    QueryRewriter r = rewriter();
    FunctionCall range = new FunctionCall("NEXT_N_WEEKS", args(new Literal(Types.INTEGER, "2")));
    // With the range on the right, < compares with the end, > becomes >= the start, and = becomes
    // the half-open pair of both bounds.
    assertEquals("Created < " + to, r.rewrite(new Comparison(column("Created"), ComparisonOperator.SMALLER, null, range, null)).toString());
    assertEquals("Created >= " + from, r.rewrite(new Comparison(column("Created"), ComparisonOperator.BIGGER, null, range, null)).toString());
    assertEquals("(Created >= " + from + " AND Created < " + to + ")",
        r.rewrite(new Comparison(column("Created"), ComparisonOperator.EQUAL, null, range, null)).toString());
    // A range on the left of = gives the same pair, and the OR keeps its other branch as it was,
    // inside parentheses.
    Criteria both = new CompoundCriteria(new Comparison(range, ComparisonOperator.EQUAL, null, column("Created"), null),
        LogicalOperator.Or, new Comparison(column("Id"), ComparisonOperator.EQUAL, null, str("x"), null));
    assertEquals("((Created >= " + from + " AND Created < " + to + ") OR Id = 'x')", r.rewrite(both).toString());
    // With ranges on both sides there is no column to bound, so the rewrite throws with this
    // message.
    Exception e = assertThrows(Exception.class, () -> r.rewrite(new Comparison(range, ComparisonOperator.EQUAL, null, range, null)));
    assertEquals("Equals is not supported in date literals.", e.getMessage());
  }

  @Test
  void powerBiTimeCastIsUnwrapped() throws Exception {
    FunctionCall cast = new FunctionCall("CAST", args(column("StartTime"), str("DATETIME")));
    // The cast wraps a column compared with a text whose date part is fixed. With the modifier
    // setting on, the cast is dropped and only the time part is compared as TIME; with the setting
    // off the comparison stays as written.
    Comparison eq = new Comparison(cast, ComparisonOperator.EQUAL, null, str("1899-12-30 10:15:00"), null);
    assertEquals("StartTime = CAST('10:15:00', 'TIME')", rewriter("EnablePowerBICriteriaModifier", "true").rewrite(eq).toString());
    assertEquals("CAST(StartTime, 'DATETIME') = '1899-12-30 10:15:00'", rewriter().rewrite(eq).toString());
    Comparison in = new Comparison(cast, ComparisonOperator.IN, null,
        new ListLiteral(new Operand[] {str("1899-12-30 08:00:00"), str("1899-12-30 09:00:00")}), null);
    assertEquals("StartTime IN (CAST('08:00:00', 'TIME'), CAST('09:00:00', 'TIME'))",
        rewriter("EnablePowerBICriteriaModifier", "true").rewrite(in).toString());
    // A single item with a different date part is enough to leave the whole IN comparison
    // unchanged.
    Comparison mixed = new Comparison(cast, ComparisonOperator.IN, null,
        new ListLiteral(new Operand[] {str("1899-12-30 08:00:00"), str("2024-01-01 09:00:00")}), null);
    assertEquals(mixed.toString(), rewriter("EnablePowerBICriteriaModifier", "true").rewrite(mixed).toString());
  }

  @Test
  void asteriskIsExpandedAndUnknownTablesReported() {
    SelectStatement outer = new SelectStatement("Users", "*");
    SelectStatement inner = new SelectStatement("Nope", "Id", "*");
    outer.getChildren().add(inner);
    ParseTree tree = new ParseTree(outer);
    // The table is registered in lower case while the statement says Users, so the lookup ignores
    // case, and the expansion keeps the statement's spelling in brackets.
    tree.addTable("users", "Id", "Name");
    List<Exception> errors = new ArrayList<>();
    // An unknown table is collected in errors instead of thrown, so the inner select keeps its
    // asterisk while the outer one is still expanded.
    new AsteriskExpansionVisitor(tree, errors).run();
    assertEquals("SELECT [Users].[Id], [Users].[Name] FROM Users", outer.toString());
    assertEquals("SELECT Id, * FROM Nope", inner.toString());
    assertEquals(1, errors.size());
    assertEquals("Table Nope not found.", errors.get(0).getMessage());
  }

  @Test
  void yearAndNextWeeksRange() throws Exception {
    YearFunction year = new YearFunction();
    // YEAR accepts a date text, a date-time text or a java.sql.Date. A null argument gives null,
    // while no argument or an unparseable text throws.
    assertEquals(2024, year.evaluate(null, new Object[] {"2024-05-15"}));
    assertEquals(1999, year.evaluate(null, new Object[] {"1999-12-31 23:59:59"}));
    assertEquals(1987, year.evaluate(null, new Object[] {java.sql.Date.valueOf("1987-02-03")}));
    assertNull(year.evaluate(null, new Object[] {null}));
    assertThrows(Exception.class, () -> year.evaluate(null, new Object[0]));
    assertThrows(Exception.class, () -> year.evaluate(null, new Object[] {"not a date"}));

    NextWeeksDateRange range = new NextWeeksDateRange(new ConfigSource(new ConnectionSettings()));
    range.setCount(0);
    assertEquals(range.getStart().getValue(), range.getEnd().getValue());
    LocalDate sunday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.SUNDAY));
    assertEquals(sunday + " 00:00:00", range.getStart().getValue());
  }

  static FormulaExpression leaf() {
    // This leaf returns the first row value, so each unary test feeds its operand straight from
    // the string array.
    return new FormulaExpression(0) {
      @Override
      protected Object evaluate(String[] rows) {
        return rows[0];
      }
    };
  }

  @Test
  void unaryOperatorsOnRowValues() throws Exception {
    // Row strings are parsed as numbers before the operator applies. Code 11 turns "5" into -5.0
    // and code 13 turns "5.7" into -6. Code 12 gives an int for numbers but false for the text
    // TRUE.
    assertEquals(-5.0, new UnaryExpression(11, leaf(), 1).evaluate(new String[] {"5"}));
    assertEquals(0, new UnaryExpression(12, leaf(), 1).evaluate(new String[] {"5"}));
    assertEquals(1, new UnaryExpression(12, leaf(), 1).evaluate(new String[] {"-5"}));
    assertEquals(-6, new UnaryExpression(13, leaf(), 1).evaluate(new String[] {"5.7"}));
    assertEquals(false, new UnaryExpression(12, leaf(), 1).evaluate(new String[] {"TRUE"}));
    // Text that is not a number yields the string #Error! rather than an exception.
    assertEquals("#Error!", new UnaryExpression(11, leaf(), 1).evaluate(new String[] {"abc"}));
  }

  @Test
  void replaceAndIndexOfFormatters() throws Exception {
    ReplaceFunction replace = new ReplaceFunction();
    // format takes the value and its parameters in one array, while execute takes the value
    // separately; both give the same result.
    assertEquals("axcaxc", replace.format(new String[] {"abcabc", "b", "x"}));
    assertEquals("axcaxc", replace.execute("abcabc", new String[] {"b", "x"}));
    // A null argument makes the result null. Fewer than three arguments throw a
    // ConnectionException whose code names the function.
    assertNull(replace.format(new String[] {"abc", null, "x"}));
    ConnectionException e = assertThrows(ConnectionException.class, () -> replace.format(new String[] {"a", "b"}));
    assertEquals("replace", e.getCode());
    assertEquals("You must set three parameters.", e.getMessage());

    IndexOfFunction indexOf = new IndexOfFunction();
    assertEquals("4", indexOf.execute("hello world", new String[] {"o"}));
    // Results come back as decimal strings. The optional second parameter is the start index, so
    // searching from 5 finds the o at 7.
    assertEquals("7", indexOf.execute("hello world", new String[] {"o", "5"}));
    assertEquals("-1", indexOf.format(new String[] {"hello", "z"}));
    e = assertThrows(ConnectionException.class, () -> indexOf.execute("abc", new String[0]));
    assertEquals("indexof", e.getCode());
    assertTrue(replace.getDescription().startsWith("<rsb:info title='REPLACE"));
  }
}
