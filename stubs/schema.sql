-- Schema of the stand-in TIPS server's in-memory database (stubs/server/TipsServer.java).
CREATE TABLE mnlus (codigo VARCHAR(20) PRIMARY KEY, descripcion VARCHAR(80) NOT NULL,
  precio1 DECIMAL(12,2), precio2 DECIMAL(12,2), precio3 DECIMAL(12,2), precio4 DECIMAL(12,2),
  precio5 DECIMAL(12,2), factorimps DECIMAL(5,2) DEFAULT 0 NOT NULL);
-- Other presentations of an item: a box of 24 is sold and counted as 24 units.
CREATE TABLE codalt (codalt VARCHAR(20) PRIMARY KEY, codigo VARCHAR(20) NOT NULL REFERENCES mnlus,
  unidad VARCHAR(10), mult INT NOT NULL);
-- Every code, the item's own and its presentations', with the prices of that presentation.
CREATE VIEW articulos AS SELECT m.codigo, x.codsol, m.descripcion, x.mult, m.factorimps,
  m.precio1 * x.mult AS precio1, m.precio2 * x.mult AS precio2, m.precio3 * x.mult AS precio3,
  m.precio4 * x.mult AS precio4, m.precio5 * x.mult AS precio5
  FROM (SELECT codigo, codigo AS codsol, 1 AS mult FROM mnlus
        UNION ALL SELECT codigo, codalt, mult FROM codalt) x JOIN mnlus m ON m.codigo = x.codigo;
CREATE TABLE inventario (tienda INT, codigo VARCHAR(20) REFERENCES mnlus,
  existencia DECIMAL(12,2) DEFAULT 0 NOT NULL, exisfis DECIMAL(12,2) DEFAULT 0 NOT NULL,
  PRIMARY KEY (tienda, codigo));
-- The stock of each store under the table names the app's searches use.
CREATE VIEW inve1 AS SELECT codigo, existencia FROM inventario WHERE tienda = 1;
CREATE VIEW inve2 AS SELECT codigo, existencia FROM inventario WHERE tienda = 2;
CREATE TABLE Clientes (Numero INT AUTO_INCREMENT PRIMARY KEY, Nombre VARCHAR(80) NOT NULL,
  direccion VARCHAR(80), num_ext VARCHAR(10), num_int VARCHAR(10), colonia VARCHAR(40),
  ciudad VARCHAR(40), estado VARCHAR(40), codigopostal VARCHAR(10), telefono VARCHAR(20),
  rfc VARCHAR(13), curp VARCHAR(18), email VARCHAR(60), contacto1 VARCHAR(60),
  nivelprecio VARCHAR(1) DEFAULT '' NOT NULL);
CREATE TABLE EmbarcarA (numero INT PRIMARY KEY REFERENCES Clientes, nombre VARCHAR(80),
  direccion VARCHAR(80), noext VARCHAR(10), noint VARCHAR(10), colonia VARCHAR(40),
  ciudad VARCHAR(40), estado VARCHAR(40), codigop VARCHAR(10), via VARCHAR(40));
CREATE TABLE Proveedores (Numero INT PRIMARY KEY, Nombre VARCHAR(80) NOT NULL);
CREATE TABLE dispositivos (id VARCHAR(64) PRIMARY KEY, nombre VARCHAR(80) NOT NULL);
CREATE TABLE etiquetas (codigo VARCHAR(20) REFERENCES mnlus, cantidad INT NOT NULL);
