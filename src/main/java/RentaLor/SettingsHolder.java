package RentaLor;

/**
 * Default settings of the connector; SuccessFactorsConfig.getDefaults has none to give.
 */
public class SettingsHolder {
}
