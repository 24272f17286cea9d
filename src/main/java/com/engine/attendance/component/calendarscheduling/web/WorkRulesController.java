/*
 * Serves JAX-RS GET endpoints for calendar scheduling. Each endpoint resolves the current user
 * from the servlet request and response, and gets a WorkRulesService bound to that user. It then
 * hands one service method reference and its argument to ResponseResult.run, which produces the
 * JSON string returned. The list endpoint takes a single resourceIds query parameter, while the
 * department-schedule and save endpoints pass every request parameter as a map.
 */
package com.engine.attendance.component.calendarscheduling.web;

import com.engine.attendance.component.calendarscheduling.service.WorkRulesService;
import com.engine.attendance.component.calendarscheduling.service.impl.WorkRulesServiceImpl;
import com.engine.common.util.ParamUtil;
import com.engine.common.util.ResponseResult;
import com.engine.common.util.ServiceUtil;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

import weaver.hrm.HrmUserVarify;
import weaver.hrm.User;

public class WorkRulesController {

    /**
     * Builds a service instance through ServiceUtil on each call, bound to the given user, so
     * every request runs under its own user.
     */
    private WorkRulesService getWorkRulesService(User user) {
        return ServiceUtil.getService(WorkRulesServiceImpl.class, user);
    }

    /**
     * 查询组套工作规则
     */
    @GET
    @Path("/list")
    @Produces(MediaType.APPLICATION_JSON)
    public String getWorkRulesList(@Context HttpServletRequest request, @Context HttpServletResponse response, @QueryParam("resourceIds") String resourceIds) {
        // The user must be resolved first because both the service and the ResponseResult wrapper
        // are created for that user.
        User user = HrmUserVarify.getUser(request, response);
        return new ResponseResult<String, String>(user).run(getWorkRulesService(user)::getWorkRulesList, resourceIds);
    }
    /**
     * 部门日历排班
     */
    @GET
    @Path("/queryDepartSchedule")
    @Produces(MediaType.APPLICATION_JSON)
    public String getDepartSchedule(@Context HttpServletRequest request, @Context HttpServletResponse response) {
        User user = HrmUserVarify.getUser(request, response);
        Map<String,Object> paramMap = ParamUtil.request2Map(request);
        return new ResponseResult<Map<String,Object>, String>(user).run(getWorkRulesService(user)::getDepartSchedule, paramMap);
    }



    /**
     * Saving also goes through GET, so all save inputs arrive as request parameters collected into
     * a map by ParamUtil.request2Map.
     */
    @GET
    @Path("/saveCalendarWork")
    @Produces(MediaType.APPLICATION_JSON)
    public String saveCalendarWork(@Context HttpServletRequest request, @Context HttpServletResponse response) {
        User user = HrmUserVarify.getUser(request, response);
        Map<String,Object> paramMap = ParamUtil.request2Map(request);
        return new ResponseResult<Map<String,Object>, String>(user).run(getWorkRulesService(user)::saveCalendarWork, paramMap);
    }
}
