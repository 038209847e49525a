package org.example.eval;

import javax.sql.DataSource;

/**
 * Singleton so that all requests will be given the same data source of the
 * HR database.
 *
 */
public enum ResourceManager {
    INSTANCE;

    /**
     * Stays null until setDataSource is called; every caller of INSTANCE shares this one value.
     */
    private DataSource dataSource = null;

    /**
     * Get the data source
     * 
     * @return the data source
     */
    public DataSource getDataSource() {
        return dataSource;
    }

    /**
     * Set the data source
     * @param ds the new data source
     */
    public void setDataSource(DataSource ds) {
        this.dataSource = ds;
    }
}
