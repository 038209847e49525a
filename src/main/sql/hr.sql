-- The HR database read by org.example.eval.SSOServlet, with sample data.
CREATE TABLE departments (
    id   INTEGER PRIMARY KEY,
    name VARCHAR(50) NOT NULL
);

CREATE TABLE locations (
    country VARCHAR(50) NOT NULL
);

CREATE TABLE employee (
    first_name VARCHAR(50) NOT NULL,
    last_name  VARCHAR(50) NOT NULL,
    department INTEGER REFERENCES departments (id),
    country    VARCHAR(50),
    title      VARCHAR(50)
);

INSERT INTO departments VALUES (1, 'Engineering'), (2, 'Sales'), (3, 'Finance');

INSERT INTO locations VALUES ('USA'), ('Canada'), ('Germany');

INSERT INTO employee VALUES
    ('Ada', 'Lovelace', 1, 'USA', 'Engineer'),
    ('Max', 'Weber', 2, 'Germany', 'Sales Manager'),
    ('Grace', 'Tremblay', 3, 'Canada', 'Accountant');
