/*
 * Exposes the inherited work-rules controller actions under the JAX-RS path /attendance/workrules,
 * adding no behaviour of its own.
 */
package com.api.attendance.component.calendarscheduling.web;

import com.engine.attendance.component.calendarscheduling.web.WorkRulesController;

import javax.ws.rs.Path;

@Path("/attendance/workrules")
public class WorkRulesControllerApi extends WorkRulesController {
}
