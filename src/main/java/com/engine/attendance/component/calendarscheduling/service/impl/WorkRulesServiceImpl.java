/*
 * Serves calendar-based shift scheduling. It lists the shift records that given people may use,
 * builds one page of a month grid showing people and their daily shifts, and saves one chosen
 * shift for chosen people on chosen dates. The three lookup maps are loaded when the instance is
 * created, and getDepartSchedule uses them to turn ids into department names, subcompany names and
 * cell text. For any caller whose UID is not 1, both getDepartSchedule and getHaveResourceIds read
 * the uf_ryqz grouping rows that the caller administers and keep only those whose bdate–edate
 * range overlaps the target period. Saving handles one date at a time, narrows the people for that
 * date, and folds each day's insert outcome into one result flag.
 */
package com.engine.attendance.component.calendarscheduling.service.impl;

import com.cloudstore.eccom.constant.WeaBoolAttr;
import com.cloudstore.eccom.pc.table.WeaTable;
import com.cloudstore.eccom.pc.table.WeaTableColumn;
import com.cloudstore.eccom.pc.table.WeaTableType;
import com.cloudstore.eccom.result.WeaResultMsg;
import com.engine.attendance.component.calendarscheduling.service.WorkRulesService;
import com.engine.attendance.component.persongroup.cmd.GetDatatableRecurrenceCmd;
import com.engine.attendance.component.persongroup.commonutil.PersongroupCommonUtil;
import com.engine.attendance.enums.CheckBoxEnum;
import com.engine.attendance.enums.PersonGroupListTypeEnum;
import com.engine.attendance.enums.RegularScheduleTypeEnum;
import com.engine.common.util.CommonUtil;
import com.engine.common.util.DateUtil;
import com.engine.common.util.DbTools;
import com.engine.common.util.Utils;
import com.engine.core.impl.Service;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import weaver.conn.RecordSet;
import weaver.general.PageIdConst;
import weaver.general.Util;

/**
 * Relies on the inherited user field for the caller's UID and on the inherited commandExecutor to
 * run GetDatatableRecurrenceCmd.
 */
public class WorkRulesServiceImpl extends Service implements WorkRulesService {
        private static final Logger log = LoggerFactory.getLogger(WorkRulesServiceImpl.class);
        /**
         * 部门
         */
        private Map<String, Object> departMentMap = PersongroupCommonUtil.getDepartMent();
        /**
         * 分部
         */
        private Map<String, Object> subCompanyMap = PersongroupCommonUtil.getSubCompany();

        /**
         * 班次简称,信息
         */
        private  Map<String, String> classesInformationMap = PersongroupCommonUtil.getClassesAndSimpleNameInformation();
        /**
         * Collects shift record ids for every comma-separated resource id into a set, so an id
         * shared by several people appears once. It then returns the data of a paged,
         * single-select WeaTable over uf_jcl_kq_bcxx. Splitting a null resourceIds throws
         * NullPointerException. An empty string yields one empty id, which is passed on unchanged.
         */
        @Override
        public Map<String, Object> getWorkRulesList(String resourceIds) {
                Map<String, Object> resultMap = new HashMap<>(4);
                log.info("getWorkRulesList : [{}]", resourceIds);
                // The form-mode id registered for uf_jcl_kq_bcxx scopes the lookup in
                // getAllDataIds.
                String modeId = (String) Utils.getFormmodeIdMap().get("uf_jcl_kq_bcxx");
                Set<String> bcids = Sets.newHashSet();
                for (String resourceId : resourceIds.split(",")) {
                        // Passing today's date as both the start and end bound asks only for
                        // records valid today.
                        bcids.addAll(CommonUtil.getAllDataIds(resourceId, modeId, DateUtil.getCurrentDate(), DateUtil.getCurrentDate()));
                }
                //初始化wea表格类
                WeaTable table = new WeaTable();
                // 设置PAGE_ID
                String pageId = "936b04850b7b478cafd59d1cf4cb9fc1";
                // The page UID joins the page id with the caller's UID. The page size is also read
                // per page id and UID, so each user keeps their own setting.
                table.setPageID(pageId);
                // 设置PAGE_UID
                table.setPageUID(String.format("%s_%s", pageId, user.getUID()));
                // 获取pageSize
                String pageSize = PageIdConst.getPageSize(pageId, user.getUID());
                // 设置显示行数
                table.setPagesize(pageSize);
                // SQL查询字段
                String fields = "t.id, t.mc,t.jc,t.ys,t.bcsdxx";
                // The back fields must include every dataIndex used by the columns added below,
                // plus the id primary key.
                table.setBackfields(fields);
                // 查询语句
                String fromSql = " from uf_jcl_kq_bcxx t ";
                // The alias t in the from clause is the one that the back fields and the where
                // clause refer to.
                table.setSqlform(fromSql);
                // SQL where条件
                String sqlWhere = " where 1=1 and t.id in (" + (bcids.isEmpty() ? "null" : String.join(",", bcids)) + ") or (attendance_organization = '[]' or attendance_organization is null)";
                table.setSqlwhere(sqlWhere);
                // SQL唯一字段
                table.setSqlprimarykey("id");
                table.getColumns().add(new WeaTableColumn("id").setDisplay(WeaBoolAttr.FALSE));
                table.getColumns().add(new WeaTableColumn("20%","班次名称", "mc"));
                table.getColumns().add(new WeaTableColumn("20%","简称", "jc"));
                table.getColumns().add(new WeaTableColumn("20%","颜色", "ys"));
                table.getColumns().add(new WeaTableColumn("40%","班次时间", "bcsdxx"));
                // The RADIO table type lets the user pick only one row.
                table.setTableType(WeaTableType.RADIO);
                //生成页面table数据
                WeaResultMsg result = new WeaResultMsg(false);
                result.putAll(table.makeDataResult());
                result.success();
                resultMap.putAll(result.getResultMap());
                return resultMap;
        }

        /**
         * Builds one page of the month grid. It first selects hrmresource rows matching the
         * request filters. For callers other than UID 1, it keeps only people reachable through
         * the caller's grouping rows and gives each a "start,end" effective window. After paging,
         * it fetches each person's schedule through GetDatatableRecurrenceCmd and puts one cell
         * per shift date. The result holds count, datas, columns, pagesize and pageindex.
         */
        @Override
        public Map<String, Object> getDepartSchedule(Map<String, Object> params) {
                Map<String, Object> resultMap = new HashMap<>();
                String dateTime = Util.null2String(params.get("dateTime"));
                // pageSize and pageindex must be numeric strings. A missing or non-numeric value
                // makes Integer.valueOf throw NumberFormatException.
                int pageSize = Integer.valueOf(Util.null2String(params.get("pageSize")));
                int pageindex = Integer.valueOf(Util.null2String(params.get("pageindex")));
                String deparmentId = Util.null2String(params.get("deparment"));
                String subcompanyId =  Util.null2String(params.get("subcompany"));
                String employeeIds = Util.null2String(params.get("employeeIds"));
                String userId = Util.null2String(user.getUID());
                String type = Util.null2String(params.get("type"));
                // The condition starts as 1=1 so that each optional filter can be appended with a
                // leading and. Because of this it is never empty, and the same text is reused in
                // the grouping filter queries below.
                String conditions = " 1=1";
                // 请求参数只允许数字ID拼入SQL
                if(!"".equals(subcompanyId)){
                        conditions += " and subcompanyid1=" + Util.getIntValue(subcompanyId);
                }
                if(!"".equals(deparmentId)){
                        conditions += " and departmentid=" + Util.getIntValue(deparmentId);
                }
                if(!"".equals(employeeIds)){
                        // Each id is trimmed and passed through Util.getIntValue before joining,
                        // so the input "12, 7" becomes "12,7".
                        String safeEmployeeIds = Arrays.stream(employeeIds.split(","))
                                .map(employeeId -> String.valueOf(Util.getIntValue(employeeId.trim())))
                                .collect(Collectors.joining(","));
                        conditions += " and id in (" + safeEmployeeIds +")";
                }
                RecordSet recordSet = new RecordSet();
                List<Map<String, Object>> dataTable = null;
                // 计算分页数据起始位置和结束位置
                int startindex = (pageindex - 1) * pageSize;
                int endindex = pageindex * pageSize;
                // 构造日期列
                int monthDays = DateUtil.getDays(dateTime, 5);
                String startTime = dateTime + "-01";
                String endTime = dateTime + "-" + monthDays;
                // 系统管理员
                if ("1".equals(userId)) {
                        String querySql = "select id,subcompanyid1,departmentid,workcode,lastname from hrmresource ";
                        if (!conditions.equals("")) {
                                querySql += " where " + conditions;
                        }
                        dataTable = DbTools.getSqlToList(querySql);
                } else {
                        String querySql = "select id,subcompanyid1,departmentid,workcode,lastname from hrmresource ";
                        if (!conditions.equals("")) {
                                querySql += " where " + conditions;
                        }
                        dataTable = DbTools.getSqlToList(querySql);
                        // 分组授权人员为当前人
                        String sql = "select a.list_type,b.mainid,b.empid,b.filters,b.bdate,b.edate from uf_ryqz a " +
                                "left join uf_ryqz_dt1 b on a.id=b.mainid  where a.userfor=5 and a.fzgly=?";
                        // These are the grouping detail rows where the caller is the group
                        // administrator (fzgly) and userfor is 5. Each row is either a single
                        // employee or a stored filter.
                        List<Map<String, Object>> personnelGrouping = DbTools.getSqlToList(sql, userId);
                        // Keeps rows whose range overlaps the month: bdate must be on or before
                        // endTime, and edate must be empty or on or after startTime.
                        personnelGrouping = personnelGrouping.stream().filter(
                                e -> DateUtil.getTime(endTime).compareTo(DateUtil.getTime(e.get("bdate").toString())) >= 0
                                        &&
                                        (Util.null2String(e.get("edate")).equals("")
                                                || DateUtil.getTime(startTime).compareTo(DateUtil.getTime(e.get("edate").toString()))
                                                <= 0)
                        ).collect(Collectors.toList());
                        // Maps person id to a "start,end" window. The caller is always visible for
                        // the whole month.
                        Map<String, String> userIdMap = Maps.newHashMap();
                        userIdMap.put(userId, startTime +"," + endTime);
                        for (Map<String, Object> data : personnelGrouping) {
                                String empid = Util.null2String(data.get("empid"));
                                String filters = Util.null2String(data.get("filters"));
                                String list_type = Util.null2String(data.get("list_type"));
                                String bdate = Util.null2String(data.get("bdate"));
                                String edate = Util.null2String(data.get("edate"));
                                String date = "";
                                // The window starts at the later of the month start and bdate.
                                if (DateUtil.getTime(startTime).compareTo(DateUtil.getTime(bdate)) >= 0) {
                                        date = startTime;
                                }else {
                                        date = bdate;
                                }
                                // The window ends at edate when edate is set and falls before
                                // endTime; otherwise it ends at endTime. Example: with a month
                                // ending on the 30th and edate on the 15th, the window ends on the
                                // 15th. The inner test repeats the outer one.
                                if (!edate.equals("") && DateUtil.getTime(endTime).compareTo(DateUtil.getTime(edate)) > 0) {
                                        if (DateUtil.getTime(endTime).compareTo(DateUtil.getTime(edate)) > 0) {
                                                date = date + "," +  edate;
                                        }
                                }else {
                                        date = date + "," + endTime;
                                }
                                // 指定人员
                                if (PersonGroupListTypeEnum.PERSON.getKey().equals(list_type) && !"".equals(empid)) {
                                        userIdMap.put(empid, date);
                                }
                                // 指定条件
                                else if (PersonGroupListTypeEnum.CONDITION.getKey().equals(list_type) && !"".equals(filters)) {
                                        filters = filters.replace("ａｎｄ","and");
                                        filters = filters.replace("ｏｒ","or");
                                        sql = "select id,seclevel from hrmresource where " + conditions;
                                	// A filter that mentions field joins cus_fielddata with scope
                                	// HrmCustomFieldByInfoType and scopeid -1. Any other filter is
                                	// appended to the plain hrmresource query.
                                	if (filters.contains("field")) {
                    			//自定义字段查询
                    		       sql = "select a.id from hrmresource a left join cus_fielddata b on a.id=b.id where " +
                    				"scope='HrmCustomFieldByInfoType' and scopeid=-1 and " +  filters+ " and " + conditions;
                    	                } else {
                                                filters = filters.replace("ａｎｄ","and");
                                                filters = filters.replace("ｏｒ","or");
                                                sql += " and " + filters;
                                        }
                                        log.info("getPersonnelGroupingByPerson filter sql : {}", sql);
                                        // Every person the filter returns gets this row's window,
                                        // replacing any window set earlier.
                                        List<Map<String, Object>> dataList = DbTools.getSqlToList(sql);
                                        for (Map<String, Object> dataMap : dataList) {
                                                String hrmId = Util.null2String(dataMap.get("id"));
                                                userIdMap.put(hrmId, date);
                                        }
                                }
                        }
                        // Drops people with no window. After a removal, i is stepped back because
                        // the next element shifts into index i and would otherwise be skipped.
                        for (int i=0;i<dataTable.size(); i++) {
                                Map<String, Object> map = dataTable.get(i);
                                String id = Util.null2String(map.get("id"));
                                if (userIdMap.get(id) == null) {
                                        dataTable.remove(i);
                                        i--;
                                }
                                else {
                                        // People who are kept carry their window as effectTime,
                                        // which later sets the edit flag of each cell.
                                        map.put("effectTime", userIdMap.get(id));
                                }
                        }
                }
                // count is the total number of visible people before paging, which is what the
                // pager needs.
                int total = dataTable.size();
                resultMap.put("count", total);
                // Clamping keeps subList within bounds. Example: with 15 people and page 2 of size
                // 10, the slice is 10..15. Page 3 starts at 20, is lowered to 15 and returns an
                // empty slice.
                if(endindex>total){
                        endindex=total;
                }
                startindex=Math.min(startindex,endindex);
                if(startindex<0){
                        startindex=0;
                }
                dataTable = dataTable.subList(startindex,endindex);
                // One parameter map is reused for every person, and only pbdx changes inside the
                // loop. The date range, the first page, a page size of 31 and recurrence 1 stay
                // fixed.
                Map<String, Object> param = Maps.newHashMap();
                param.put("tableName", params.get("tableName"));
                param.put("startDate", startTime);
                param.put("endDate", endTime);
                param.put("pblx", "0");
                param.put("current", "1");
                param.put("pageSize", "31");
                param.put("recurrence", "1");
                List<Map<String, Object>> datas = Lists.newArrayList();
                for (Map<String, Object> map : dataTable) {
                        String id = map.get("id").toString();
                        String effectTime = Util.null2String(map.get("effectTime"));
                        String startEffectTime = "";
                        String endEffectTime = "";
                        // effectTime holds "start,end" and is split into its two bounds. Without a
                        // window, both bounds stay empty.
                        if (!"".equals(effectTime)) {
                                 startEffectTime = effectTime.split(",")[0];
                                 endEffectTime = effectTime.split(",")[1];
                        }
                        Map<String, Object> data = Maps.newHashMap();
                        data.put("workcode",map.get("workcode"));
                        data.put("resourceId",id );
                        data.put("lastname", map.get("lastname"));
                        data.put("subcompanyId", map.get("subcompanyid1"));
                        data.put("subcompany", subCompanyMap.get(map.get("subcompanyid1")));
                        data.put("departmentId", map.get("departmentid"));
                        data.put("department", departMentMap.get(map.get("departmentid")));
                        // 人员标识
                        param.put("pbdx", id);
                        // Runs the recurrence command for this person. Its dataTableList is
                        // normalized by Utils.getSchedulingList before the cells are built.
                        Map<String, Object> result = commandExecutor.execute(new GetDatatableRecurrenceCmd(param));
                        List<Map<String, Object>> dataTableList = (List<Map<String, Object>>) result.get("dataTableList");
                        dataTableList  = Utils.getSchedulingList(dataTableList);
                        log.info("dataTableList : [{}]", dataTableList);
                        for (Map<String, Object> scheduleMap : dataTableList) {
                                String bcrq = Util.null2String(scheduleMap.get("bcrq"));
                                String bcxx = Util.null2String(scheduleMap.get("bcxx"));
                                if (!"".equals(bcxx)) {
                                        // The value stored for the shift id is split on "&": part
                                        // 0 is the title, part 1 the content and part 2 the color.
                                        // A missing part becomes empty, so "A&B" gives title A,
                                        // content B and an empty color.
                                        String[] strArr = classesInformationMap.get(bcxx).split("&");
                                        String content = strArr.length > 1 ? strArr[1] : "";
                                        String title = strArr.length > 0 ? strArr[0] : "";
                                        String color = strArr.length > 2 ? strArr[2] : "";
                                        // 如果排版人员是存在生效时间维度的需要设置内容是否可以编辑。
                                        if (!"".equals(effectTime)) {
                                                if (DateUtil.getTime(bcrq).compareTo(DateUtil.getTime(startEffectTime)) >= 0
                                                        && DateUtil.getTime(bcrq).compareTo(DateUtil.getTime(endEffectTime))
                                                        <=0  ) {
                                                        data.put(bcrq,
                                                                new HashMap(){
                                                                        {
                                                                                put("content", content);
                                                                                put("title", title);
                                                                                put("id", bcxx);
                                                                                put("edit", true);
                                                                                put("color", color);
                                                                        }
                                                                });
                                                }
                                                else {
                                                        data.put(bcrq,
                                                                new HashMap(){
                                                                        {
                                                                                put("content", content);
                                                                                put("title", title);
                                                                                put("id", bcxx);
                                                                                put("edit", false);
                                                                                put("color", color);
                                                                        }
                                                        });
                                                }
                                        }
                                       else {
                                                data.put(bcrq,
                                                        new HashMap(){
                                                                {
                                                                        put("content", content);
                                                                        put("title", title);
                                                                        put("id", bcxx);
                                                                        put("edit", true);
                                                                        put("color", color);
                                                                }
                                                });
                                        }
                                }
                        }
                        // Each person adds one row, even when no shift was found for them.
                        datas.add(data);
                }
                resultMap.put("datas", datas);
                resultMap.put("columns", getCloumns(monthDays, startTime));
                resultMap.put("pagesize", pageSize);
                resultMap.put("pageindex", pageindex);
                return resultMap;
        }

        /**
         * Returns four columns fixed to the left (workcode, lastname, subcompany, department)
         * followed by one column per day. The day columns are titled 1 to monthDays, and each
         * dataIndex is startTime shifted by i days, so a 30-day month gives 34 columns. For a
         * row's date keys to land in the matching column, AfterDay must produce the same date text
         * as bcrq.
         */
        public   List<Map<String, Object>> getCloumns(int monthDays, String startTime) {
                List<Map<String, Object>> cloumns = Lists.newArrayList();
                cloumns.add(new HashMap(){
                        {
                                put("title", "编号");
                                put("width", 60);
                                put("dataIndex", "workcode");
                                put("key", "workcode");
                                put("fixed", "left");
                                put("align", "center");
                        }
                });
                cloumns.add(new HashMap(){
                        {
                                put("title", "姓名");
                                put("width", 40);
                                put("dataIndex", "lastname");
                                put("key", "lastname");
                                put("fixed", "left");
                                put("align", "center");
                        }
                });
                cloumns.add(new HashMap(){
                        {
                                put("title", "分部");
                                put("width", 50);
                                put("dataIndex", "subcompany");
                                put("key", "subcompany");
                                put("fixed", "left");
                                put("align", "center");
                        }
                });
                cloumns.add(new HashMap(){
                        {
                                put("title", "部门");
                                put("width", 50);
                                put("dataIndex", "department");
                                put("key", "department");
                                put("fixed", "left");
                                put("align", "center");
                        }
                });
                // The loop counter i starts at 0 so that the first day column is startTime itself;
                // title and key are shifted to start at 1.
                for (int i=0; i < monthDays; i++) {
                        Map<String, Object> map = Maps.newHashMap();
                        map.put("title",i + 1);
                        map.put("dataIndex", DateUtil.AfterDay(startTime ,i));
                        map.put("key", i + 1);
                        map.put("width", 50);
                        map.put("isCalendar", 0);
                        cloumns.add(map);
                }
                return cloumns;
        }

        /**
         * For each comma-separated date, picks the people this caller may schedule on that date
         * and writes one uf_pbjg record set through insertShiftSchedulingResults. UID 1 may
         * schedule everyone passed in. The result flag is the AND of every day's outcome, so one
         * failed day makes it false. An empty date parameter still gives one pass with an empty
         * date, because splitting "" returns one empty element.
         */
        @Override
        public Map<String, Object> saveCalendarWork(Map<String, Object> params) {
                String bcxxId = Util.null2String(params.get("bcxx"));
                String resourceIds = Util.null2String(params.get("resourceIds"));
                String dateArrs = Util.null2String(params.get("date"));
                Map<String, Object> resultMap = Maps.newHashMap();
                // Arrays.asList gives fixed-size lists. They are only read here and passed on.
                List<String> resourceList = Arrays.asList(resourceIds.split(","));
                List<String> dateList = Arrays.asList(dateArrs.split(","));
                String formmodeid = (String) Utils.getFormmodeIdMap().get("uf_pbjg");
                // 按日期逐天保存，每人只写入当天的排班和日期类型
                for (String date : dateList) {
                        List<Map<String, Object>> insertDataList = Lists.newArrayList();
                        List<Map<String, Object>> organizationList = Lists.newArrayList();
                        List<String> beContainIds = null;
                        if (user.getUID() == 1) {
                                beContainIds = resourceList;
                        }
                        else {
                                // The allowed people are found again for each date, because a
                                // grouping row may cover some of the dates and not others.
                                beContainIds = getHaveResourceIds(user.getUID() + "", resourceList, date);

                        }
                        // Each entry targets one person: dx is the id, dxlx is "0", and rqlx is
                        // the date type that CommonUtil.getRqlx gives for that person and date.
                        for (String str : beContainIds) {
                                Map<String, Object> map = Maps.newHashMap();
                                map.put("dx",str);
                                map.put("dxlx","0");
                                map.put("rqlx",CommonUtil.getRqlx(str, date));
                                organizationList.add(map);
                        }
                        String sql = "select id,mc,sfxx from uf_jcl_kq_bcxx where id=?";
                        // The shift is looked up by id on every date. If no row has that id,
                        // get(0) throws IndexOutOfBoundsException.
                        List<Map<String, Object>> bcxxList = DbTools.getSqlToList(sql, bcxxId);
                        Map<String, Object> insertDataMap = Maps.newHashMap();
                        // One insert record per date is shared by all the organization entries of
                        // that date. It copies sfxx from the chosen shift and records the current
                        // date and time.
                        insertDataList.add(insertDataMap);
                        insertDataMap.put("pbtj", RegularScheduleTypeEnum.CALENDAR.getKey());
                        insertDataMap.put("bcrq", date);
                        insertDataMap.put("sfxx", bcxxList.get(0).get("sfxx"));
                        insertDataMap.put("sfdkpp", CheckBoxEnum.UNCHECKED.getKey());
                        insertDataMap.put("bcxx", bcxxId);
                        insertDataMap.put("pbrq", DateUtil.getCurrentDate());
                        // The formatted time is split on the space to keep only the HH:mm part.
                        insertDataMap.put("pbsj", DateUtil.getCurrentTime("yyyy-MM-dd HH:mm").split(" ")[1]);
                        // The first day puts its result as is. Each later day is combined with
                        // AND, so a single false result stays false.
                        resultMap.merge("result", PersongroupCommonUtil.insertShiftSchedulingResults(organizationList, insertDataList, formmodeid),
                                (before, now) -> (boolean) before && (boolean) now);
                }
                return resultMap;
        }

        /**
         * 筛选得到可以排该班次的人员
         * @param userId 分组管理员
         * @param resourceIds 选中的人员
         * @param date 排班的某一天
         * @return
         */
        public List<String> getHaveResourceIds(String userId, List<String> resourceIds, String date) {

                // Uses the same grouping query as getDepartSchedule, but the kept rows must cover
                // this single date: bdate on or before date, and edate empty or on or after date.
                String sql = "select a.list_type,b.mainid,b.empid,b.filters,b.bdate,b.edate from uf_ryqz a " +
                        "left join uf_ryqz_dt1 b on a.id=b.mainid  where a.userfor=5 and a.fzgly=?";
                List<Map<String, Object>> personnelGrouping = DbTools.getSqlToList(sql, userId);
                personnelGrouping = personnelGrouping.stream().filter(
                        e -> DateUtil.getTime(date).compareTo(DateUtil.getTime(e.get("bdate").toString())) >= 0
                                &&
                                (Util.null2String(e.get("edate")).equals("")
                                        || DateUtil.getTime(date).compareTo(DateUtil.getTime(e.get("edate").toString())) <= 0)
                ).collect(Collectors.toList());
                // Group rows are resolved to person ids by
                // PersongroupCommonUtil.getUserIdsByPersonnelGrouping. The administrator is added
                // so they can always schedule themselves.
                Set<String> userIds = PersongroupCommonUtil.getUserIdsByPersonnelGrouping(personnelGrouping);
                userIds.add(userId);
                List<String> beContainIds = Lists.newArrayList();
                // The input order is kept, and duplicates in resourceIds remain duplicates. Ids
                // outside the caller's groups are dropped without notice.
                for (String resourceId : resourceIds) {
                        if (userIds.contains(resourceId)) {
                                beContainIds.add(resourceId);
                        }
                }
                log.info("be contain userIds : [{}]", beContainIds);
                return beContainIds;
        }

}
