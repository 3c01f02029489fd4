/*
 * Sponge digest set to 224-bit output with a 144-byte rate. clone builds a new instance and copies
 * this state into it.
 */
package RentaLor;

public class Settings extends SpongeDigest
{
    public Settings()
    {
        digestBits = 224;
        rateBytes = 144;

        try
        {
            init();
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        Settings settings = new Settings();
        copyStateTo(settings);

        return settings;
    }
}
