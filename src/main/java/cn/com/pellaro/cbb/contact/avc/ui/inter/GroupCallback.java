/*
 * Callback contract that returns a list of UsualGroup entries on request.
 */
package cn.com.pellaro.cbb.contact.avc.ui.inter;

import cn.com.pellaro.cbb.contact.avc.datatype.UsualGroup;

import java.util.List;

public interface GroupCallback {
   public List<UsualGroup> getUsualGroup();
}
