/*
 * Reads stored university records through an ORMLite DAO from the shared SQLite helper, on a
 * lazily created singleton. getAreaList reduces the whole table to one record per area value, and
 * getByArea fetches every record with a given area value. The area value of an entry from the
 * first list can be passed to the second.
 */
package com.sk.weichat.db.dao;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.sk.weichat.bean.UniversityCode;
import com.sk.weichat.db.SQLiteHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stored universities, grouped by area.
 */
public class UniversityCodeDao {
    private static UniversityCodeDao instance;

    private final RuntimeExceptionDao<UniversityCode, Void> dao;

    private UniversityCodeDao() {
        dao = SQLiteHelper.getInstance().getRuntimeExceptionDao(UniversityCode.class);
    }

    public static synchronized UniversityCodeDao getInstance() {
        if (instance == null) {
            instance = new UniversityCodeDao();
        }
        return instance;
    }

    /**
     * One entry per area (the first stored university of it), in stored order.
     */
    public List<UniversityCode> getAreaList() {
        // A LinkedHashMap keeps first-seen order. For example, rows with areas A, B, A give [first
        // A row, B row].
        Map<String, UniversityCode> areas = new LinkedHashMap<>();
        for (UniversityCode code : dao.queryForAll()) {
            // Only the first record of each area is kept; a later record with the same area never
            // replaces it.
            if (!areas.containsKey(code.getAreaValue())) {
                areas.put(code.getAreaValue(), code);
            }
        }
        return new ArrayList<>(areas.values());
    }

    /**
     * The universities of the area areaValue.
     */
    public List<UniversityCode> getByArea(String areaValue) {
        // Exact match on the areaValue column; a value no row holds gives an empty list.
        return dao.queryForFieldValuesArgs(Collections.singletonMap("areaValue", areaValue));
    }
}
