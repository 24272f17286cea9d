package weaver.conn;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for e-cology's database access weaver.conn.RecordSet, on plain JDBC.
 * Settings (system properties): ecology.jdbc.url, ecology.jdbc.user, ecology.jdbc.password.
 * Parameters bind as '?', column names come back lower-case and values as strings ("" for NULL);
 * a failing statement is logged and answers false, as the host's does.
 * On its first connection it creates the host's tables (ecology/tables.sql), then the project's (attendance-tables.sql).
 */
public class RecordSet {
    private static final Logger log = LoggerFactory.getLogger(RecordSet.class);
    private static final String[] SCRIPTS = {"/ecology/tables.sql", "/attendance-tables.sql"};
    private static boolean tablesCreated;

    private final List<Map<String, String>> rows = new ArrayList<>();
    private String[] columnNames = new String[0];
    private int cursor = -1;

    private static synchronized Connection connect() throws SQLException {
        String url = System.getProperty("ecology.jdbc.url", "jdbc:h2:file:./target/ecology;MODE=MySQL;AUTO_SERVER=TRUE");
        Connection connection = DriverManager.getConnection(url,
                System.getProperty("ecology.jdbc.user", "sa"), System.getProperty("ecology.jdbc.password", ""));
        if (!tablesCreated) {
            try (Statement statement = connection.createStatement()) {
                for (String script : SCRIPTS) {
                    try (Scanner scanner = new Scanner(RecordSet.class.getResourceAsStream(script), StandardCharsets.UTF_8.name())) {
                        for (String sql : scanner.useDelimiter("\\A").next().split(";")) {
                            if (!sql.trim().isEmpty()) {
                                statement.execute(sql);
                            }
                        }
                    }
                }
            }
            tablesCreated = true;
        }
        return connection;
    }

    private static void bind(PreparedStatement statement, List<?> params) throws SQLException {
        for (int i = 0; i < params.size(); i++) {
            statement.setObject(i + 1, params.get(i));
        }
    }

    public boolean executeQuery(String sql, Object... params) {
        rows.clear();
        cursor = -1;
        try (Connection connection = connect(); PreparedStatement statement = connection.prepareStatement(sql)) {
            bind(statement, Arrays.asList(params));
            try (ResultSet resultSet = statement.executeQuery()) {
                ResultSetMetaData meta = resultSet.getMetaData();
                columnNames = new String[meta.getColumnCount()];
                for (int i = 0; i < columnNames.length; i++) {
                    columnNames[i] = meta.getColumnLabel(i + 1).toLowerCase();
                }
                while (resultSet.next()) {
                    Map<String, String> row = new HashMap<>();
                    for (int i = 0; i < columnNames.length; i++) {
                        String value = resultSet.getString(i + 1);
                        row.put(columnNames[i], value == null ? "" : value);
                    }
                    rows.add(row);
                }
            }
            return true;
        } catch (SQLException e) {
            log.error("query failed: {}", sql, e);
            return false;
        }
    }

    public boolean executeUpdate(String sql, Object... params) {
        List<List> batch = new ArrayList<>();
        batch.add(Arrays.asList(params));
        return executeBatchSql(sql, batch);
    }

    public boolean executeBatchSql(String sql, List<List> params) {
        try (Connection connection = connect(); PreparedStatement statement = connection.prepareStatement(sql)) {
            for (List values : params) {
                bind(statement, values);
                statement.addBatch();
            }
            statement.executeBatch();
            return true;
        } catch (SQLException e) {
            log.error("update failed: {}", sql, e);
            return false;
        }
    }

    public boolean next() {
        return ++cursor < rows.size();
    }

    public String[] getColumnName() {
        return columnNames;
    }

    public String getString(String columnName) {
        return rows.get(cursor).get(columnName.toLowerCase());
    }
}
