package cn.com.pellaro.callrecord;

import static cn.com.pellaro.callrecord.CallRecordTestSupport.app;
import static cn.com.pellaro.callrecord.CallRecordTestSupport.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.CallLog;
import android.widget.EditText;

import cn.com.pellaro.callrecord.avc.callback.CallrecordCallback;
import cn.com.pellaro.callrecord.avc.support.CallrecordSupport;
import cn.com.pellaro.callrecord_core.basic.datatype.ContentInfo;
import cn.com.pellaro.callrecord_core.bis.service.CallRecordService;
import cn.com.pellaro.callrecord_core.bis.utils.NumUtil;
import cn.com.pellaro.callrecord_core.bis.utils.StringDealUtils;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules under the call-record jobs: what may be dialled, T9 keys, a number's calls and their lengths, the cached log. */
@RunWith(RobolectricTestRunner.class)
public class CallRecordRulesTest {

    @Test
    public void onlyDigitsStarHashAndALeadingPlusMayBeDialled() {
        for (String ok : new String[]{"13800000002", "+8613800000002", "010*88#", "01088886666,801"}) assertTrue(ok, NumUtil.isNumLegal(ok));
        for (String bad : new String[]{"", "138-0000", "abc", "1+1", ",801", null}) assertFalse(String.valueOf(bad), NumUtil.isNumLegal(bad));
    }

    @Test
    public void t9KeysMatchTheInitialsOrWholePinyinOfAName() {
        assertArrayEquals(new char[]{'j', 'k', 'l'}, StringDealUtils.digit2Char(5));
        assertNull(StringDealUtils.digit2Char(1));
        EditText digits = new EditText(app());
        digits.setText("5462");
        assertEquals("<font color='#66cccc'>李</font><font color='#66cccc'>娜</font>", StringDealUtils.getHtmlName("李娜", "li na", digits));
        digits.setText("9");
        assertEquals("<font color='#66cccc'>张</font>伟", StringDealUtils.getHtmlName("张伟", "zhang wei", digits));
        assertEquals("张伟", StringDealUtils.getHtmlName("张伟", "zhangwei", digits));
    }

    @Test
    public void aNumbersCallsArePagedNewestFirstWithTheirLengthAndDeletedTogether() {
        Robolectric.setupContentProvider(CallRecordTestSupport.Calls.class, CallLog.AUTHORITY);
        call("13800000002", 1, 3661, 30);
        call("13800000002", 3, 0, 20);
        call("13800000002", 2, 0, 10);
        call("13800000003", 2, 9, 5);
        List<String> phones = Collections.singletonList("13800000002");
        assertEquals(3, CallRecordService.getPhoneRecordCountByNumber(app(), phones));
        ArrayList<ContentInfo> page = CallRecordService.getPhoneRecordPageByNumber(app(), 0, phones, 0, 2);
        assertEquals(2, page.size());
        assertEquals("0秒", page.get(0).getTimeStr());
        assertEquals("未接通", page.get(1).getTimeStr());
        assertEquals("1时1分1秒", CallRecordService.getPhoneRecordPageByNumber(app(), 0, phones, 1, 2).get(0).getTimeStr());
        assertEquals("13800000003", CallRecordService.getRecentlyPhoneByNumber(app(), Arrays.asList("13800000002", "13800000003")));
        assertEquals(0, CallRecordService.getRecordCount(app(), Collections.<String>emptyList()));
        assertTrue(CallRecordService.deleteRecord(app(), phones));
        assertEquals(0, CallRecordService.getRecordCount(app(), phones));
        assertEquals(1, CallRecordService.getRecordCount(app(), Collections.singletonList("13800000003")));
    }

    @Test
    public void theCachedLogReadsBackAndAnUnnamedNumberShowsAsItself() {
        ContentInfo known = new ContentInfo(), unknown = new ContentInfo();
        known.setPhone_number("13800000002");
        known.setNumberOrName("李娜");
        known.setCount(2);
        unknown.setPhone_number("13800139000");
        SharedPreferencesUtil.setPreferenceData(app(), "callrecords_key", JSON.toJSONString(Arrays.asList(known, unknown)));
        List<List<ContentInfo>> read = new ArrayList<>();
        CallrecordSupport.loadCache(app(), new CallrecordCallback() {
            @Override
            public void readCacheSuccess(List<ContentInfo> callCacheList) {
                read.add(callCacheList);
            }
        });
        assertEquals("李娜", read.get(0).get(0).getNumberOrName());
        assertEquals(2, read.get(0).get(0).getCount());
        assertEquals("13800139000", read.get(0).get(1).getNumberOrName());
    }
}
