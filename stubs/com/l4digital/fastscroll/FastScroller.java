// Stand-in for com.l4digital.fastscroll.FastScroller of the fastscroll library, which no registry
// serves. Only its SectionIndexer interface, which adapters implement, is given.
package com.l4digital.fastscroll;

public class FastScroller {

    /**
     * Text of the section bubble for an adapter position.
     */
    public interface SectionIndexer {

        String getSectionText(int position);
    }
}
