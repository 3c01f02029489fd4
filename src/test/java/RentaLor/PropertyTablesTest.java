/*
 * Checks the driver's fixed configuration tables. Each connection-property provider must lay out
 * its rows as 15 strings, with its type and flag columns in fixed places. The driver description
 * must give its property list, its info values and its process-wide FIPS switches. PropertyList
 * must parse and rewrite an INI-style section, and embedded scripts must be found by name.
 */
package RentaLor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;
import org.junit.jupiter.api.Test;

class PropertyTablesTest {

  @Test
  void everyProviderHasFifteenAlignedStringsPerRow() {
    ConnectionPropertyProvider[] providers = {new SuccessFactorsConnectionProperties(), new SuccessFactorsConnectionProperties2(),
        new SuccessFactorsConnectionPropertyProvider(), new SuccessFactorsProperties(), new SuccessFactorsProperties2(),
        new SuccessFactorsPropertyList(), new SapSuccessFactorsProperties(), new SapSuccessFactorsPropertyList()};
    Set<String> types = Set.of("String", "int", "boolean");
    for (ConnectionPropertyProvider provider : providers) {
      String[] table = provider.getConnectionProperties();
      String name = provider.getClass().getSimpleName();
      // A table is one flat array of rows of 15 strings each, so its length must be a multiple of
      // 15; a 30-string table holds two rows.
      assertEquals(0, table.length % 15, name);
      for (int i = 0; i < table.length; i += 15) {
        // Offsets 2, 8 and 13 of each row hold the type name and two flag columns, and the failure
        // message names the provider and the row's first string.
        assertTrue(types.contains(table[i + 2]), name + " " + table[i]);
        assertTrue(Set.of("true", "false").contains(table[i + 8]), name + " " + table[i]);
        assertTrue(Set.of("", "true").contains(table[i + 13]), name + " " + table[i]);
      }
    }
  }

  @Test
  void driverDescriptionGivesMetadataAndInfo() {
    PropertyMetadata metadata = SuccessFactorsConfig.buildConnectionProperties();
    assertEquals(65, metadata.size());
    assertEquals("URL", metadata.get(0, PropertyMetadata.KEY));
    assertEquals("No license is installed.", SuccessFactorsConfig.getInfoValue("license"));
    assertEquals(16, SuccessFactorsConfig.getInfoValue("NodeId").length());
    assertNull(SuccessFactorsConfig.getInfoValue("SNO"));
    // The FIPS switches are static fields shared by every test in the JVM, so the finally block
    // turns them off again even when the assertion fails.
    SuccessFactorsConfig.enableFipsCompliance();
    try {
      assertTrue(CryptoSettings.fipsMode && TlsSettings.fipsMode && CipherSettings.fipsMode
          && SignatureSettings.fipsMode && DigestSettings.fipsMode);
    } finally {
      new CryptoSettings().setConfig("UseFIPSCompliantAPI=false");
    }
    assertFalse(CryptoSettings.fipsMode);
    assertThrows(IllegalArgumentException.class, () -> new DigestSettings().setConfig("Other=1"));
  }

  @Test
  void propertyListParsesFindsEditsAndWritesBack() {
    PropertyList list = new PropertyList("Main");
    // The lines cover a comment, the '=' and ':' separators, a quoted key holding '=', a key with
    // no value, an escaped '=', the same key in other letter case and a blank line.
    for (String line : new String[] {"; comment", "dbHost = localhost", "port: 5432", "\"a=b\" = c", "bare", "x\\=y = 1",
        "DBHOST = other", ""}) {
      list.parseLine(line);
    }
    assertEquals(List.of("dbHost", "port", "\"a=b\"", "bare", "x=y", "DBHOST"), list.findKeys("*"));
    // dbHost and DBHOST stay two keys, but wildcard matching ignores case, and getValue and
    // setValue on such a name read and change the later one, DBHOST.
    assertEquals(List.of("dbHost", "DBHOST"), list.findKeys("Db*"));
    assertEquals(List.of("port"), list.findKeys("p?r*"));
    assertEquals("other", list.getValue("DBhost"));
    assertNull(list.getValue("bare"));
    assertTrue(list.hasKey("bare"));
    list.setValue("new", "v");
    // Setting null removes the key, which is why port is missing from the written text, and the
    // quoted key is written back with its '=' escaped.
    list.setValue("port", null);
    list.setValue("dbhost", "h2");
    list.addComment("end");
    String n = TextUtil.NEWLINE;
    assertEquals("[Main]" + n + "; comment" + n + "dbHost = localhost" + n + "\"a\\=b\" = c" + n + "bare" + n + "x\\=y = 1" + n
        + "DBHOST = h2" + n + "new = v" + n + n + "; end" + n + n, list.toText());
    assertEquals("c", list.getValue("\"a=b\""));
  }

  @Test
  void embeddedScriptsAreFoundByName() throws Exception {
    EmbeddedScripts scripts = EmbeddedScripts.getDefault();
    assertTrue(scripts.hasScript("sys_connect.rsd"));
    assertTrue(scripts.getScript("sys_call.rsd").contains("sapsuccessfactorsadoExecProcedure"));
    assertEquals(0, EmbeddedScripts.forProvider("other").listScriptNames().length);
  }
}
