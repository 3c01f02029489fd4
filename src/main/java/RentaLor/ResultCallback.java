/*
 * Callback that receives a boolean status and a string return value.
 */
package RentaLor;

interface ResultCallback {
    public void onResult(boolean status, String returnValue);
}
