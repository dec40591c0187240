-- The aiopsdb schema: every table the code's SQL uses. Column order matters wherever the code
-- inserts by position or reads by index. Safe to load again: existing tables are kept.
CREATE TABLE IF NOT EXISTS incident (
  id text PRIMARY KEY, status text, incidenttype text, starttime timestamp, endtime timestamp,
  rootcause text, probablerootcause text, server text, tier text, allprobablerootcauses text,
  alertcount integer, anomalous integer, tags text[] DEFAULT '{}', graph text,
  userspecifiedroots text[] DEFAULT '{}', ip text, version text,
  systemgeneratedroots text[] DEFAULT '{}', rcastatus text, source integer DEFAULT 1,
  rcapath text, incidentdata text,
  probablegraph text);                         -- column 23, read by index
CREATE TABLE IF NOT EXISTS activeincident (
  id text PRIMARY KEY, status text, incidenttype text, starttime timestamp, endtime timestamp,
  rootcause text, probablerootcause text, server text, tier text, allprobablerootcauses text,
  alertcount integer, anomalous integer, tags text[] DEFAULT '{}', graph text,
  userspecifiedroots text[] DEFAULT '{}', ip text, version text,
  systemgeneratedroots text[] DEFAULT '{}', source integer DEFAULT 1);
CREATE TABLE IF NOT EXISTS alert (
  id text, alerttype text, status text, tier text, server text, groupid text, graphid text,
  severity text, prevseverity text, alerttime timestamp, incidentid text, alertvalue text,
  threshold text, alertmessage text, anomalous integer, tierincidentid text, rname text, ip text,
  version text, rcaflag integer, report text, forcerca integer DEFAULT 0, gtag text,
  UNIQUE (server, alerttime, id, ip, incidentid, status));
CREATE TABLE IF NOT EXISTS tierincidents (tierincidentid text, alertid text, alerttime timestamp);
CREATE TABLE IF NOT EXISTS metricinfo (
  groupid text, graphid text, groupname text, graphname text, serverip text,
  lastupdated timestamp DEFAULT now(), UNIQUE (groupid, graphid, serverip));
CREATE TABLE IF NOT EXISTS rootcause (incidenttype text PRIMARY KEY, typecount integer, primarycause text, incidentgraph text);
CREATE TABLE IF NOT EXISTS auto_smc (
  metricaid text, metricbid text, metricaname text, metricbname text, forweightcount integer,
  backweightcount integer, acount integer, bcount integer, abcount integer, prevacount integer,
  prevbcount integer, prevabcount integer, PRIMARY KEY (metricaid, metricbid));
CREATE TABLE IF NOT EXISTS manual_smc (
  metricaid text, metricbid text, metricaname text, metricbname text, forsurety integer,
  backsurety integer, polarity integer DEFAULT 0, resource integer DEFAULT 0);
CREATE TABLE IF NOT EXISTS correlationweights (
  metricaid text, metricaname text, metricbid text, metricbname text, hitcount integer,
  misscount integer, PRIMARY KEY (metricaid, metricbid));
CREATE TABLE IF NOT EXISTS custometric (groupid text, graphid text, groupname text, graphname text);
CREATE TABLE IF NOT EXISTS txnflowgraph (tier text, txn text, graph text, tierip text, time timestamp);
CREATE TABLE IF NOT EXISTS priorityincidentids (
  incidentid text, time timestamp DEFAULT now(), machineid text,
  processingstatus integer DEFAULT 0, UNIQUE (incidentid, time));
CREATE TABLE IF NOT EXISTS email_filter (pattern text, severity integer, flag text,
  to_mail_list text[], cc_mail_list text[]);
CREATE TABLE IF NOT EXISTS filter (pattern text, type text, flag text);
CREATE TABLE IF NOT EXISTS iprcaconfig (currenttier text, transactionpattern text, roottier text, metric text, transaction text);
CREATE TABLE IF NOT EXISTS iprcametric (transactionpattern text, rootcausemetric text, metric text);
CREATE TABLE IF NOT EXISTS iprca (iprcakey text, tier text, anomalous_serverids varchar[],
  nonanomalous_serverids varchar[], pendingincidentids varchar[]);
CREATE TABLE IF NOT EXISTS pageidmodels (
  pageid integer PRIMARY KEY, availability boolean, modelpath text, drainpath text,
  lastupdated bigint, trainingstage integer, tokenizerpath text);
CREATE TABLE IF NOT EXISTS nvsessiondetail (nvsessionid bigint PRIMARY KEY, pageidprocessed text);
CREATE TABLE IF NOT EXISTS processingstatus (
  nvsessionid bigint, pageid integer, logfilepath text, status smallint, threadid bigint);
CREATE TABLE IF NOT EXISTS exceptionandhotspotstats (
  incidentid text, tier text, expresponsejson text, requestjson text, threadresponsejson text,
  flag integer, status integer);
CREATE TABLE IF NOT EXISTS exceptionstatssummary (incidentid text, tier text, server text, exceptionname text, excpdetail text, status integer);
CREATE TABLE IF NOT EXISTS hotspotstatssummary (incidentid text, tier text, server text, threadname text, hotspotdetail text, status integer);
CREATE TABLE IF NOT EXISTS analysissummary (incidentid text, starttime timestamp, autorcaduration bigint, analyzedmetriccount integer);
CREATE TABLE IF NOT EXISTS metricthreshold (groupname text, graphname text, vector text, xfactorval double precision, PRIMARY KEY (groupname, graphname, vector));
ALTER TABLE filter ADD COLUMN IF NOT EXISTS time timestamp;
CREATE TABLE IF NOT EXISTS suggested_smc (
  metricaid text, metricbid text, metricaname text, metricbname text, created date,
  lastupdated timestamp DEFAULT now(), forweightcount integer, backweightcount integer, acount integer,
  bcount integer, abcount integer, prevacount integer DEFAULT 0, prevbcount integer DEFAULT 0,
  prevabcount integer DEFAULT 0, visible integer DEFAULT 1, PRIMARY KEY (metricaid, metricbid, created));
CREATE TABLE IF NOT EXISTS txnlist (btname text, tier text, fromtime timestamp, latestfile timestamp, state text,
  checkbox boolean, millis bigint, PRIMARY KEY (tier, btname));
CREATE TABLE IF NOT EXISTS anomaloustxn (btname text, timestamp bigint, fpid text, n_tiers text, responsetime text,
  n_callouts text, n_dbcallouts text, backendduration text, n_httpscalls text, n_errorcount text, abnormality text);
CREATE TABLE IF NOT EXISTS manualthreshold (topology text, graphname text, graphid text, grpname text, grpid text,
  threshold double precision, PRIMARY KEY (topology, grpid, graphid));
