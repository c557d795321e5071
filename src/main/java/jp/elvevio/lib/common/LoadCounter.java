/*
 * Counts nested loads; IsLoading stays true while starts outnumber ends.
 */
package jp.elvevio.lib.common;

public class LoadCounter {
	int Counter = 0;
	public boolean IsLoading() {
		return Counter > 0;
	}
	
	public void StartLoading() {
		Counter++;
	}
	
	public void EndLoading() {
		Counter--;
	}
}
