/*
 * Stand-in for a global variable of the web runtime (IGlobalVariable): a named, indexed list of values.
 */
package standin;

import com.ibm.hats.common.IGlobalVariable;

public class GlobalVariable implements IGlobalVariable {
	private String[] values;

	public GlobalVariable(String[] values) {
		this.values = values;
	}

	public Object get(int index) {
		return values[index];
	}

	public int size() {
		return values.length;
	}
}
