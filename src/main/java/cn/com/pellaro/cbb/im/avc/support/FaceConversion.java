package cn.com.pellaro.cbb.im.avc.support;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.com.pellaro.cbb.im.core.R;

/**
 * 表情转换:消息文字中的表情代码(如[微笑])显示为表情图片
 */
public class FaceConversion {
    /** 表情代码,与FACE_IDS一一对应 */
    public static final String[] FACE_CODES = {"[微笑]", "[撇嘴]", "[色]", "[发呆]", "[得意]", "[流泪]", "[害羞]", "[闭嘴]"};
    public static final int[] FACE_IDS = {R.drawable.im_face_0, R.drawable.im_face_1, R.drawable.im_face_2, R.drawable.im_face_3,
            R.drawable.im_face_4, R.drawable.im_face_5, R.drawable.im_face_6, R.drawable.im_face_7};
    private static final Pattern FACE_PATTERN = Pattern.compile("\\[[^\\[\\]]{1,4}\\]");
    private static final FaceConversion instance = new FaceConversion();
    private volatile Drawable[] drawables;

    public static FaceConversion getInstace() {
        return instance;
    }

    /** 后台预先读取表情图片 */
    public void asynchronousFileText(final Context context) {
        if (drawables == null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    load(context);
                }
            }).start();
        }
    }

    private synchronized Drawable[] load(Context context) {
        if (drawables == null) {
            Drawable[] d = new Drawable[FACE_IDS.length];
            for (int i = 0; i < FACE_IDS.length; i++) {
                d[i] = context.getResources().getDrawable(FACE_IDS[i]);
            }
            drawables = d;
        }
        return drawables;
    }

    public static int indexOf(String code) {
        for (int i = 0; i < FACE_CODES.length; i++) {
            if (FACE_CODES[i].equals(code)) {
                return i;
            }
        }
        return -1;
    }

    /** 把text中的表情代码换成sizeDp大小的表情图片 */
    public SpannableString getExpressionString(Context context, String text, int sizeDp) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        Drawable[] faces = load(context);
        int size = (int) (sizeDp * context.getResources().getDisplayMetrics().density);
        Matcher m = FACE_PATTERN.matcher(span);
        while (m.find()) {
            int index = indexOf(m.group());
            if (index >= 0) {
                Drawable d = faces[index].getConstantState().newDrawable().mutate();
                d.setBounds(0, 0, size, size);
                span.setSpan(new ImageSpan(d), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }
}
