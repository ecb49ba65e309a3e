/*
 * Holds one hot-search word; clicking it copies hotWord into the search text.
 */
package cn.com.pellaro.cbb.widget.search;

public class HotWordItem {
	public String hotWord;
	public HotWordItem(String hotWord){
		this.hotWord = hotWord;
	}
}
