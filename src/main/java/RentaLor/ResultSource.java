package RentaLor;

import java.util.List;

/**
 * Represents an object which can produce a list of results.
 */
public interface ResultSource {

	/**
	 * Prepares this object for {@link #fetchResults}.
	 * 
	 * @throws Exception
	 *             If there is an error preparing this object
	 */
	public void prepare() throws Exception;

	/**
	 * Returns the results as a list of {@link ResultSetBean} objects.
	 * 
	 * @return A list of {@link ResultSetBean} objects
	 * @throws Exception
	 *             If an error occurs while producing this list
	 */
	public List<ResultSetBean> fetchResults() throws Exception;
}
