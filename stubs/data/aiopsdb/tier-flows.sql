-- Knowledge of the RCA engine's tier-level and integration-point runs on the stand-in's data
-- (stubs/data/monitoring/, 14:00-15:00):
-- the Checkout transaction of Shop-* calls Cart-*, which calls Stock-* (the transaction flow that
-- the root-tier analysis follows, tiers with their colour as "*");
-- the PaymentGateway integration point of Orders leads to the root tier Payments on the node
-- 127.0.0.1:8443, whose CPU Utilization(%) (10243_1) is checked for the Backend Calls metric
-- Avg. Response Time (ms) (10251_1) of the gateway, on every vector of the tier (".*").
delete from txnflowgraph where tier = 'Shop-*' and txn = 'Checkout';
insert into txnflowgraph (tier, txn, graph, tierip, time) values ('Shop-*', 'Checkout',
  'Shop-*#@#Checkout->Cart-*#@#Checkout,Cart-*#@#Checkout->Stock-*#@#Checkout',
  'Shop-*=127.0.0.1:8443,Cart-*=127.0.0.1:8443,Stock-*=127.0.0.1:8443', '2021-11-23 14:00:00');
delete from iprcaconfig where currenttier = 'Orders' and transactionpattern = 'PaymentGateway';
insert into iprcaconfig (currenttier, transactionpattern, roottier, metric, transaction)
  values ('Orders', 'PaymentGateway', 'Payments##127.0.0.1:8443', '10243_1', '.*');
delete from iprcametric where transactionpattern = 'PaymentGateway' and rootcausemetric = '10251_1';
insert into iprcametric (transactionpattern, rootcausemetric, metric) values ('PaymentGateway', '10251_1', '10243_1');
-- The Refunds integration point of Orders leads to the same root tier Payments, whose Pod Request
-- Stats Avg. Queue Time (ms) (10244_1) is checked for the Backend Calls metric Avg. Response Time
-- (ms) (10251_1) of the Refunds backend: the tier's AllServers series, then each pod on its own.
delete from iprcaconfig where currenttier = 'Orders' and transactionpattern = 'Refunds';
insert into iprcaconfig (currenttier, transactionpattern, roottier, metric, transaction)
  values ('Orders', 'Refunds', 'Payments##127.0.0.1:8443', '10244_1', '.*');
delete from iprcametric where transactionpattern = 'Refunds' and rootcausemetric = '10251_1';
insert into iprcametric (transactionpattern, rootcausemetric, metric) values ('Refunds', '10251_1', '10244_1');
