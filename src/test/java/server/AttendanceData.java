package server;

/** Changes to the attendance data of the server stand-in, as the web console makes them. */
public final class AttendanceData {
    /** The company's punch rules are deleted (action 3, as the stand-in marks a deleted record). */
    public static void withdrawRules(int companyId) {
        CompanyServer.touch(CompanyServer.first("attendanceSettings", "companyId", companyId)).put("action", 3);
    }
}
