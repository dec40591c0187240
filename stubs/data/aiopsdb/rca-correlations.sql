-- Correlation knowledge of the RCA engine's run on the stand-in's data (stubs/data/monitoring/):
-- Container Stats:CPU Utilization(%) (10243_1) goes with IntegrationPoint Stats:Avg. Response
-- time(ms) (10242_3) as its cause: auto_smc counts 10 response-time and 8 CPU anomalies, 8 of them
-- together, so the backward correlation (8/8) beats the forward one (8/10) and confidenceScore.
insert into auto_smc (metricaid, metricbid, metricaname, metricbname, forweightcount, backweightcount, acount, bcount, abcount, prevacount, prevbcount, prevabcount)
values ('10242_3', '10243_1', 'IntegrationPoint Stats_Avg. Response time(ms)', 'Container Stats_CPU Utilization(%)', 0, 0, 10, 8, 8, 0, 0, 0)
on conflict (metricaid, metricbid) do nothing;
