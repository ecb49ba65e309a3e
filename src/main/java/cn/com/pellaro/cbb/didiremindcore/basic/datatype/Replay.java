package cn.com.pellaro.cbb.didiremindcore.basic.datatype;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 回复列表的一页：本页回复及回复总数
 */
public class Replay implements Serializable {
    private static final long serialVersionUID = 1L;
    private int total;
    private List<ReplayInfo> list = new ArrayList<ReplayInfo>();

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ReplayInfo> getList() {
        return list;
    }

    public void setList(List<ReplayInfo> list) {
        this.list = list;
    }
}
