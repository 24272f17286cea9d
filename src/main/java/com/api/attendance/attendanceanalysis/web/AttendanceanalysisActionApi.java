/*
 * Exposes the inherited attendance-analysis actions under the JAX-RS path
 * /attendance/attendanceanalysis, adding no behaviour of its own.
 */
package com.api.attendance.attendanceanalysis.web;

import com.engine.attendance.attendanceanalysis.web.AttendanceanalysisAction;

import javax.ws.rs.Path;

@Path("/attendance/attendanceanalysis")
public class AttendanceanalysisActionApi extends AttendanceanalysisAction {
}
