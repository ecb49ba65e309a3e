/*
 * Builds the three cascading filter lists for the marketing-script screen from grades stored by
 * GradeDBHelper. Each list is returned with an "all" entry of dictId 0 at its head. The caller's
 * path array holds the chosen dictId for each level, with 0 meaning no choice. The second and
 * third lists narrow themselves by the earlier entries of that array, and getPathStr turns the
 * same array into a filter string.
 */
package cn.com.pellaro.cbb.announce.support;

import android.content.Context;

import cn.com.pellaro.cbb.announce.R;
import cn.com.pellaro.cbb.announce.basic.access.GradeDBHelper;
import cn.com.pellaro.cbb.announce.basic.datatype.Grade;

import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * 营销话术 筛选
 */
public class YingXiaoHuaShuSupport {


    /**
     * 获取一级筛选
     *
     * @param context
     * @return
     */
    public static List<Grade> getGrade(Context context) {
        List<Grade> lev1 = null;
        try {
            // A read failure is only printed. The list then falls back to one holding only the
            // "all" entry.
            lev1 = GradeDBHelper.getSingle().getGrades(context, 1);
        } catch (DbException e) {
            e.printStackTrace();
        }
        Grade grade = new Grade();
        grade.setName(context.getResources().getString(R.string.cbb_ann_all));
        grade.setDictId(0);
        if (lev1 == null) {
            lev1 = new ArrayList<>();
        }
        // The dictId 0 of this entry matches the 0 that path uses for an unfiltered level.
        lev1.add(0, grade);
        return lev1;
    }

    /**
     * 获取二级筛选
     *
     * @param context
     * @param path
     * @return
     */
    public static List<Grade> getSecGrade(Context context, int[] path) {
        List<Grade> lev2 = null;
        // path needs at least one element. A chosen first level limits the second level to grades
        // under that id; otherwise every level-2 grade is listed.
        if (path[0] != 0) {
            try {
                lev2 = GradeDBHelper.getSingle().getGrades(context, 2, path[0]);
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else {
            try {
                lev2 = GradeDBHelper.getSingle().getGrades(context, 2);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        Grade grade = new Grade();
        grade.setName("全部");
        grade.setDictId(0);
        if (lev2 == null) {
            lev2 = new ArrayList<>();
        }
        lev2.add(0, grade);
        return lev2;
    }

    /**
     * 获取三级筛选
     *
     * @param context
     * @param path
     * @return
     */
    public static List<Grade> getThirdGrade(Context context, int[] path) {
        List<Grade> lev3 = null;
        // path needs at least two elements, and the narrowest choice wins. A second-level choice
        // gives the level-3 grades under it. Failing that, a first-level choice gives the level-3
        // grades under the parent ids that getPatentIds returns for it. With neither, every
        // level-3 grade is listed.
        if (path[1] != 0) {
            try {
                lev3 = GradeDBHelper.getSingle().getGrades(context, 3, path[1]);
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else if (path[0] != 0) {
            try {
                String parentIds = GradeDBHelper.getSingle().getPatentIds(context, path[0]);
                lev3 = GradeDBHelper.getSingle().getGrades(context, 3, parentIds);
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else {
            try {
                lev3 = GradeDBHelper.getSingle().getGrades(context, 3);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        Grade grade = new Grade();
        grade.setName(context.getResources().getString(R.string.cbb_ann_all));
        grade.setDictId(0);
        if (lev3 == null) {
            lev3 = new ArrayList<>();
        }
        lev3.add(0, grade);
        return lev3;
    }


    /**
     * 返回每级别选择的id,便于筛选用
     *
     * @param path
     * @return
     */
    public static String getPathStr(int[] path) {
        // Each element adds its id, or nothing when it is 0, followed by a comma, and the final
        // comma is dropped. For example, {3,0,7} builds "3,,7," and returns "3,,7", keeping a
        // blank slot for the unchosen level.
        StringBuilder builder = new StringBuilder();
        for (int i : path) {
            if (i != 0) {
                builder.append(i);
            }
            builder.append(",");
        }
        String pathStr = "";
        // A built string of one character or less yields an empty result, so an empty path or {0}
        // returns an empty string.
        if (builder.length() > 1) {
            pathStr = builder.toString().substring(0, builder.length() - 1);
        }
        return pathStr;
    }
}
